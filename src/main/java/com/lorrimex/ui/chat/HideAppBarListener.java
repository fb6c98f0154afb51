/*
 * Finishes hiding the activity's app bar. The fade started in NewChatFragment.onCreateView only
 * makes the bar transparent; onAnimationEnd then sets it GONE so it no longer takes layout space.
 */
package com.lorrimex.ui.chat;

import android.animation.Animator;
import android.view.View;

import com.lorrimex.ui.activity.HomeTabActivity;

class HideAppBarListener implements Animator.AnimatorListener {
    final NewChatFragment owner;

    HideAppBarListener(NewChatFragment newChatFragment) {
        owner = newChatFragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ((HomeTabActivity) owner.getActivity()).getmAppBarLayout().setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
