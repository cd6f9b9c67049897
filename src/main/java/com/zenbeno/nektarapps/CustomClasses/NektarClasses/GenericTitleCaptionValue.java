/*
 * Plain data holder for a title, a caption, an optional second caption, a value and an integer
 * type, all public and read directly by callers. Four constructors cover the combinations, and any
 * field a constructor does not take keeps its Java default.
 */
package com.zenbeno.nektarapps.CustomClasses.NektarClasses;

import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;

/**
 *Genric class combining title, caption and value
 **/
public class GenericTitleCaptionValue extends NektarBaseClass {

    public String title, caption,value,caption2;
    /**
     * Stays 0 when one of the constructors without a type argument is used.
     */
    public int type;

    public GenericTitleCaptionValue(String title, String caption, String value) {
        this.title = title;
        this.caption = caption;
        this.value = value;
    }

    public GenericTitleCaptionValue(String title, String caption, String value, int type) {
        this.title = title;
        this.caption = caption;
        this.value = value;
        this.type = type;
    }

    /**
     * The value comes fourth here, after caption2, unlike the three-argument constructor, where it
     * is third.
     */
    public GenericTitleCaptionValue(String title, String caption,String caption2, String value) {
        this.title = title;
        this.caption = caption;
        this.value = value;
        this.caption2 = caption2;
    }

    public GenericTitleCaptionValue(String title, String caption,String caption2, String value, int type) {
        this.title = title;
        this.caption = caption;
        this.value = value;
        this.type = type;
        this.caption2 = caption2;
    }
}
