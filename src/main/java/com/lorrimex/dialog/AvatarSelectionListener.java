/*
 * Callbacks a host implements to learn which profile image source was picked.
 */
package com.lorrimex.dialog;

public interface AvatarSelectionListener {
    void onAvatarClick(int resId);
    void onPhotoClick();
}
