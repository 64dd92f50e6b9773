/*
 * Holds the display data for one video: name, background, play-count text with its icon value,
 * avatar, introduction and video. Each field has a getter and setter with no checks.
 */
package com.dorsator.smartstudents.model;

/**
 * 专家讲坛视频类
 */
public class ExpertVideoModel {

    private String expertVideoName;
    private String expertVideoBg;
    private int expertVideoPlayCountIcon;
    /**
     * Unlike its icon, the play count is text, so it is shown as given, with no number formatting
     * here.
     */
    private String expertVideoPlayCount;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The name starts with a capital letter, but the field is reached through getIntroduce and
     * setIntroduce; the setter assigns it without "this." because the parameter name differs in
     * case.
     */
    private String Introduce;

    private String video;

    public String getExpertVideoName() {
        return expertVideoName;
    }

    public void setExpertVideoName(String expertVideoName) {
        this.expertVideoName = expertVideoName;
    }

    public String getExpertVideoBg() {
        return expertVideoBg;
    }

    public void setExpertVideoBg(String expertVideoBg) {
        this.expertVideoBg = expertVideoBg;
    }

    public String getExpertVideoPlayCount() {
        return expertVideoPlayCount;
    }

    public void setExpertVideoPlayCount(String expertVideoPlayCount) {
        this.expertVideoPlayCount = expertVideoPlayCount;
    }

    public int getExpertVideoPlayCountIcon() {
        return expertVideoPlayCountIcon;
    }

    public void setExpertVideoPlayCountIcon(int expertVideoPlayCountIcon) {
        this.expertVideoPlayCountIcon = expertVideoPlayCountIcon;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public String getVideo() {
        return video;
    }

    public void setIntroduce(String introduce) {
        Introduce = introduce;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
