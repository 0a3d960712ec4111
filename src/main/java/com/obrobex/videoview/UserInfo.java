/*
 * Plain data holder for a user's sex, birth year and list of Tag objects.
 */
package com.obrobex.videoview;

import java.util.ArrayList;

class UserInfo {
    protected String sex;
    protected String year_birth;
    protected ArrayList<Tag> tag;

    /**
     * Stores the tag list reference as given, so changes by the caller show here.
     */
    protected UserInfo(String sex, String year_birth, ArrayList<Tag> tag)
    {
        this.sex = sex;
        this.year_birth = year_birth;
        this.tag = tag;
    }
}
