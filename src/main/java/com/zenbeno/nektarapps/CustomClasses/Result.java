/*
 * Plain result holder that starts as a failure, with empty message and title and a null value.
 */
package com.zenbeno.nektarapps.CustomClasses;

public class Result {

    public boolean success;
    public String message;
    public String title;
    public Object value;

    public Result() {
        this.success = false;
        this.message = "";
        this.title = "";
        this.value = null;
    }

}
