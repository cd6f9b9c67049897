package com.zenbeno.nektarapps.CustomClasses.NektarClasses;

/**
 * Genric class for displaying icon and text
 **/
public class GenericIconText {
    /**
     * Fields are package-private and have no constructor, so only code in this package can set or
     * read them.
     */
    String title,caption,description;
    String endIcon;
    int endIconTint,id,strartIconTint;
    String startIcon;

      
}
