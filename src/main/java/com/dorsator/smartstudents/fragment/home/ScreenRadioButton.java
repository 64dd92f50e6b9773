/*
 * Plain holder for thirteen RadioButton references, each with a getter and a setter; it has no
 * logic and no checks of its own. It starts with every field null, and a getter returns null until
 * the matching setter is called. The caller that fills it decides which buttons are stored, and
 * any code holding the same instance sees every later replacement.
 */
package com.dorsator.smartstudents.fragment.home;

import android.widget.RadioButton;

public class ScreenRadioButton {
    /**
     * The two top-level buttons, stored separately from the sub-option groups below.
     */
    private RadioButton ArtRadioButton;
    private RadioButton CultureRadioButton;
    /**
     * Area, category and type buttons, paired with getters and setters like every other field.
     */
    private RadioButton AreaRadioButton;//区域
    private RadioButton CateRadioButton;//类型
    private RadioButton TypeRadioButton;//形式
    /**
     * Grade and area buttons for the culture group.
     */
    private RadioButton CultureGradeRadioButton;//级别
    private RadioButton CultureAreaRadioButton;//区域
    /**
     * Buttons for the art directory entries; ArtMediaRadioButton has no label comment, but it is
     * handled the same way as the others.
     */
    private RadioButton ArtMusicRadioButton;//目录：音乐
    private RadioButton ArtDanceRadioButton;//目录：舞蹈
    private RadioButton ArtFineRadioButton;//目录：美术
    private RadioButton ArtMediaRadioButton;
    private RadioButton ArtSportsRadioButton;//目录：体育
    private RadioButton ArtChesssRadioButton;//目录：棋类

    /**
     * Every getter returns the stored reference itself, not a copy, so changes made through it
     * affect the same button object.
     */
    public RadioButton getArtRadioButton() {
        return ArtRadioButton;
    }

    /**
     * Every setter simply replaces the stored reference; null is accepted and clears the field.
     */
    public void setArtRadioButton(RadioButton artRadioButton) {
        ArtRadioButton = artRadioButton;
    }

    public RadioButton getCultureRadioButton() {
        return CultureRadioButton;
    }

    public RadioButton getAreaRadioButton() {
        return AreaRadioButton;
    }

    public void setCultureRadioButton(RadioButton cultureRadioButton) {
        CultureRadioButton = cultureRadioButton;
    }

    public RadioButton getCateRadioButton() {
        return CateRadioButton;
    }

    public RadioButton getTypeRadioButton() {
        return TypeRadioButton;
    }

    public void setAreaRadioButton(RadioButton areaRadioButton) {
        AreaRadioButton = areaRadioButton;
    }

    public void setCateRadioButton(RadioButton cateRadioButton) {
        CateRadioButton = cateRadioButton;
    }

    public void setTypeRadioButton(RadioButton typeRadioButton) {
        TypeRadioButton = typeRadioButton;
    }

    public RadioButton getCultureGradeRadioButton() {
        return CultureGradeRadioButton;
    }

    public void setCultureGradeRadioButton(RadioButton cultureGradeRadioButton) {
        CultureGradeRadioButton = cultureGradeRadioButton;
    }

    public RadioButton getCultureAreaRadioButton() {
        return CultureAreaRadioButton;
    }

    public void setCultureAreaRadioButton(RadioButton cultureAreaRadioButton) {
        CultureAreaRadioButton = cultureAreaRadioButton;
    }


    public RadioButton getArtMusicRadioButton() {
        return ArtMusicRadioButton;
    }

    public RadioButton getArtDanceRadioButton() {
        return ArtDanceRadioButton;
    }

    public RadioButton getArtFineRadioButton() {
        return ArtFineRadioButton;
    }

    public RadioButton getArtMediaRadioButton() {
        return ArtMediaRadioButton;
    }

    public RadioButton getArtSportsRadioButton() {
        return ArtSportsRadioButton;
    }

    public RadioButton getArtChesssRadioButton() {
        return ArtChesssRadioButton;
    }

    public void setArtMusicRadioButton(RadioButton artMusicRadioButton) {
        ArtMusicRadioButton = artMusicRadioButton;
    }

    public void setArtDanceRadioButton(RadioButton artDanceRadioButton) {
        ArtDanceRadioButton = artDanceRadioButton;
    }

    public void setArtFineRadioButton(RadioButton artFineRadioButton) {
        ArtFineRadioButton = artFineRadioButton;
    }

    public void setArtMediaRadioButton(RadioButton artMediaRadioButton) {
        ArtMediaRadioButton = artMediaRadioButton;
    }

    public void setArtSportsRadioButton(RadioButton artSportsRadioButton) {
        ArtSportsRadioButton = artSportsRadioButton;
    }

    public void setArtChesssRadioButton(RadioButton artChesssRadioButton) {
        ArtChesssRadioButton = artChesssRadioButton;
    }
}
