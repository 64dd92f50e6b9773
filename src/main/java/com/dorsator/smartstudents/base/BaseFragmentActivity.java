/*
 * Single-container activity that stacks BaseFragments in a FrameLayout created in code. On a fresh
 * start onCreate adds the first fragment without a back stack entry. startFragment hides the
 * current fragment and adds the new one with a back stack entry. The back button and
 * BaseFragment.popBackStack both pop one entry, or finish the activity when no entries are left.
 * onActivityResult forwards results of requests started on the activity itself to the top
 * fragment.
 */
package com.dorsator.smartstudents.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.dorsator.smartstudents.R;

/**
 * Hosts a stack of {@link BaseFragment}s. The first one comes from {@link #createFirstFragment()}
 * and gets the intent's extras as its arguments.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    protected abstract BaseFragment createFirstFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        // When the activity is re-created, the fragment manager restores its fragments, so adding
        // the first one again would stack a duplicate.
        if (savedInstanceState == null) {
            BaseFragment first = createFirstFragment();
            first.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, first).commit();
        }
    }

    public void startFragment(BaseFragment fragment) {
        // The four animations are enter, exit, pop-enter and pop-exit: a push slides in from the
        // right, and a pop slides back to the left.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right);
        BaseFragment current = getCurrentFragment();
        if (current != null) {
            // The current fragment is hidden, not replaced, so its view and state survive until
            // the new one is popped.
            transaction.hide(current);
        }
        transaction.add(R.id.fragment_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    /** Closes the current fragment, and the activity with its last one. */
    public void popBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        // The first fragment was added without addToBackStack, so it is never popped. With zero
        // entries the activity closes instead.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    protected BaseFragment getCurrentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    public void onBackPressed() {
        BaseFragment current = getCurrentFragment();
        if (current != null) {
            // Back goes through the fragment, whose popBackStack calls the one above.
            current.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // results of requests that a fragment made reach it through super; the rest go to the current one
        BaseFragment current = getCurrentFragment();
        // The support library puts a fragment's index in the upper 16 bits of requests that
        // fragments start, and delivers those results itself in super. For example, request 2
        // gives 2 & 0xffff0000 = 0, so the result goes to the top fragment. A fragment-started
        // code has nonzero upper bits and is skipped, so it is not delivered twice.
        if ((requestCode & 0xffff0000) == 0 && current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
