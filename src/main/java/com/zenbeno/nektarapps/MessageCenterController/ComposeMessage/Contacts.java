/*
 * Holds one contact's id, name, email and favourite flag. isSelected is never set by the
 * constructor, so it starts false.
 */
package com.zenbeno.nektarapps.MessageCenterController.ComposeMessage;

public class Contacts {
    Integer userID;
    String userName;
    String email;
    Boolean isFavourite;
    boolean isSelected;

    public Contacts(Integer userID, String userName, String email, Boolean isFavourite) {
        this.userID = userID;
        this.userName = userName;
        this.email = email;
        this.isFavourite = isFavourite;
    }

}
