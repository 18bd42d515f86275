package com.cytalor.insights.forfb;

/**
 * One row of the app's lists: a friend or stranger, or a More Apps card.
 * setPosition and setIndex set the same row index, setPictureUrl and setImageUrl the same picture,
 * setFree and setUnlocked the same "viewable without paying" flag.
 */
public class FriendItem {
    /**
     * A new item is locked, has imageRes 0 and has null strings until they are set.
     */
    private String id;
    private String name;
    private String imageUrl;
    private String link;
    private String title;
    private int rank;
    private int index;
    /**
     * The adapters read this to choose between showing the name and picture or showing a caption.
     */
    private boolean unlocked;
    private int imageRes;
    private String text;

    public FriendItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        setImageUrl(pictureUrl);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * rank and index have setters only, so nothing reads them back through this class.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(int position) {
        setIndex(position);
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setFree(boolean free) {
        setUnlocked(free);
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
