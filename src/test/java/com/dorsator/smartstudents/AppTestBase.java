package com.dorsator.smartstudents;

import org.junit.After;
import org.junit.Before;

/** What every job test does around itself: the server stand-in up first, late answers let in at the end. */
public abstract class AppTestBase {

    @Before
    public void startServer() {
        TestSupport.startServer();
    }

    @After
    public void endTest() throws Exception {
        TestSupport.settle();
    }
}
