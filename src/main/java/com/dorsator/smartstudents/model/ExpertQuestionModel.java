/*
 * Plain holder for one question-and-answer cell: two icon resource ids and two texts, each with an
 * unchecked getter and setter.
 */
package com.dorsator.smartstudents.model;

/**
 * A question-and-answer cell of the expert page, with the icons shown before each.
 */
public class ExpertQuestionModel {
    /**
     * Drawable resource ids; they read 0 until set, and the texts read null until set.
     */
    private int questionIcon;
    private int anwserIcon;
    private String question;
    private String answer;

    public int getQuestionIcon() {
        return questionIcon;
    }

    public void setQuestionIcon(int questionIcon) {
        this.questionIcon = questionIcon;
    }

    public int getAnwserIcon() {
        return anwserIcon;
    }

    public void setAnwserIcon(int anwserIcon) {
        this.anwserIcon = anwserIcon;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
