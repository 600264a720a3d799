package com.talsatra.market.bean;

public class Notice {
	public int id;

	public String noticeId; // NoticeActivity id

	public int noticeType; // NoticeActivity 类型

	/**
	 * Codes for noticeType: the 10x values are app notices and the 70x values are music ones.
	 */
	public static final int NOTICE_SINGLE_APP = 101; // 单个应用

	public static final int NOTICE_SEXY_CARD = 102; // 精品卡片

	public static final int NOTICE_APP_SUBJECT = 100; // 应用专题

	public static final int NOTICE_SINGLE_MUSIC = 701; // 单个音乐

	public static final int NOTICE_MUSIC_SUBJECT = 705; // 音乐专题
}
