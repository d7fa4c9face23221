package com.melvovia.homeCareHealthApp.adapters;

/**
 * One news item. messageType is the header ("News", "Training", ...); image is the full picture
 * address, empty when the item has none.
 */
public class News_ListItem {
    private String messageType;
    private String title;
    private String message;
    private String image;
    private String dateCreated;

    public News_ListItem(String messageType, String title, String message, String image, String dateCreated) {
        this.messageType = messageType;
        this.title = title;
        this.message = message;
        this.image = image;
        this.dateCreated = dateCreated;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getDateCreated() {
        return dateCreated;
    }
}
