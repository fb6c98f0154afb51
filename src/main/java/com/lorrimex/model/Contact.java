/*
 * Serializable value object for a registered user. It holds identifiers, a name, blocked and
 * friend flags, an image URL and a last active date, plus a selected flag. Every field starts as
 * null or false and changes only through its setter.
 */
package com.lorrimex.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Encapsulates registered user application details.
 */
public class Contact implements Serializable {

    private Long userId;
    private Long phoneNo;
    private String name;
    private Boolean blocked;
    private String imageUrl;
    private Boolean friend;
    private Date activeDate;
    /**
     * Primitive, so it defaults to false rather than null, unlike the boxed flags.
     */
    private boolean selected;

    public Contact() {
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(Long phone) {
        this.phoneNo = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsBlocked(Boolean value) {
        this.blocked = value;
    }

    public void setImageURL(String value) {
        this.imageUrl = value;
    }

    public void setFriend(Boolean friend){this.friend = friend; }
    public Date getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(Date activeDate) {
        this.activeDate = activeDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns only the name, which is null until setName is called.
     */
    @Override
    public String toString() {
        return name;
    }
}
