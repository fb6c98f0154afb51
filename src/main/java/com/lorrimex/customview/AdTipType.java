package com.lorrimex.customview;

/**
 * Tip kinds shown by TipDialog.showTip; callers pass getValue().
 */
public enum AdTipType {
	ADTipTypeAutoStart(0),
	ADTipTypeGhostChat(1),
	ADTipTypeLocation(2),
	ADTipTypeTimestamp(3),
	ADTipInvite(4),
	ADTipTypeExplore(5),
	ADTipTypeMessageStatus(6);

	private final int value;

	AdTipType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
