package com.dorsator.smartstudents.model;

/**
 * A hot-question card of the expert page: question, answer and the card's background drawable.
 */
public class ExpertHotQuestionModel {
    private String question;
    private String anwser;
    private int bg;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnwser() {
        return anwser;
    }

    public void setAnwser(String anwser) {
        this.anwser = anwser;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }
}
