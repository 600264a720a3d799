/*
 * Declares every persistent setting as a shared KeyValue constant that pairs the stored key string
 * with the default used while nothing has been saved. Callers read and write through these
 * constants; AdDisplayListener, for instance, stores a System.currentTimeMillis() value under
 * lastVideoAdTime.key in the "SETTING_PRE" preferences. The key strings, not the field names,
 * identify stored data, so changing a key string makes earlier saved values unreachable. The
 * generic type fixes the type of the default and of the value kept under that key.
 */
package com.talsatra.market.util;

import org.json.JSONArray;

/**
 * Defaults such as new JSONArray().toString() give the text "[]", so list settings parse as an
 * empty JSON array before anything is saved. The host defaults apply until stored addresses
 * replace them.
 */
public final class AppSettings {
    /**
     * A default of true means the switch counts as on for a fresh install until something stores
     * another value.
     */
    public static final KeyValue<Boolean> settingNotification = new KeyValue<Boolean>("setting_notification", true);
    public static final KeyValue<Boolean> storageSaving = new KeyValue<Boolean>("setting_storage_saving", true);
    /**
     * appFirstStart and firstStart below use different key strings, so they are separate flags
     * that both start true and are stored independently.
     */
    public static final KeyValue<Boolean> appFirstStart = new KeyValue<Boolean>("app_is_first_start", true);

    /**
     * 更新时发送通知开关
     */
    public static final KeyValue<Boolean> pushUpdateSwitch = new KeyValue<Boolean>("setting_push_update_switch", true);

    /**
     * 下载任务数
     */
    public static final KeyValue<Integer> taskNum = new KeyValue<Integer>("setting_task_num", 2);
    
    /**
     * 自动检查是否第一次
     */
    public static final KeyValue<Boolean> firstAutoCheck = new KeyValue<Boolean>("setting_first_auto_check", true);
    
    /**
     * 是否有安装广告推送组件
     */
    public static final KeyValue<Boolean> installAdService = new KeyValue<Boolean>("setting_is_install_adservice", false);
    
    /**
     * 搜索关键词缓存
     */
    public static final KeyValue<String> searchKeyArray = new KeyValue<String>("setting_serach_key_array", new JSONArray().toString());
    
    /**
     * This default is independent of the system's install_non_market_apps setting, which
     * InstallSourceChecker reads directly.
     */
    public static final KeyValue<Boolean> unknownSourceOpen = new KeyValue<Boolean>("unknwon_source_open", true);

    /**
     * 上次对话框更新提示时间
     */
    public static final KeyValue<Long> lastUpdateDialogTime = new KeyValue<Long>("last_update_dialog_time", 0L);

    /**
     * 通知更新提示时间
     */
    public static final KeyValue<Long> lastUpdateNotifyTime = new KeyValue<Long>("last_update_notify_time", 0L);

    /**
     * screenOnUpdate弹出对话框的上次提示时间
     */
    public static final KeyValue<Long> lastScreenOnUpdateTime = new KeyValue<Long>("last_screen_on_update_time", 0L);

    /**
     * 上次自身更新提示时间
     */
    public static final KeyValue<Long> lastUpdateSelfNotifyTime = new KeyValue<Long>("last_update_self_notify_time", 0L);

    /**
     * 是否第一次启动
     */
    public static final KeyValue<Boolean> firstStart = new KeyValue<Boolean>("first_start", true);

    /**
     * 是否第一次广告日志
     */
    public static final KeyValue<Boolean> firstAdLog = new KeyValue<Boolean>("first_ad_log", true);

    /**
     * APP单开的key
     */
    public static final KeyValue<Boolean> single = new KeyValue<Boolean>("is_single", false);

    /**
     * 通知ID列表
     */
    public static final KeyValue<String> noticeIdArray = new KeyValue<String>("notice_id_array", new JSONArray().toString());

    /**
     * 服务器地址最后更新日期
     */
    public static final KeyValue<Long> lastUpdateHost = new KeyValue<Long>("last_update_host", 0L);

    /**
     * 服务器地址
     */
    public static final KeyValue<String> serverHost = new KeyValue<String>("server_host", "http://server.appstore.example");
    
    /**
     * 下载地址
     */
    public static final KeyValue<String> appDownloadHost = new KeyValue<String>("app_download_host", "http://download.appstore.example");
    
    /**
     * 搜索地址
     */
    public static final KeyValue<String> searchHost = new KeyValue<String>("search_host", "http://search.appstore.example");
    
    /**
     * 统计地址
     */
    public static final KeyValue<String> analysisHost = new KeyValue<String>("analysis_host", "http://log.statistics.example");
    
    /**
     * 更新地址
     */
    public static final KeyValue<String> updateHost = new KeyValue<String>("update_host", "http://client.dl.appstore.example");

    /**
     * 系统更新开关
     */
    public static final KeyValue<Boolean> systemUpdate = new KeyValue<Boolean>("system_update", true);

    public static final KeyValue<Boolean> autoInstallTip = new KeyValue<Boolean>("auto_install_tip", false);
    /**
     * 0 is the value before any tip time has been recorded.
     */
    public static final KeyValue<Long> lastUpdateAutoInstallTip = new KeyValue<Long>("last_update_auto_install_tip", 0L);
    /**
     * 86400000 is 24 × 60 × 60 × 1000, one day when read as milliseconds, the unit
     * System.currentTimeMillis() uses.
     */
    public static final KeyValue<Long> autoInstallTime = new KeyValue<Long>("auto_install_time", 86400000L);

    /**
     * YouTube库新版本的VersionCode
     */
    public static final KeyValue<Integer> youtubeLibVersionCode = new KeyValue<Integer>("youtubelib_versioncode", 0);
    /**
     * YouTube库新版本的下载地址
     */
    public static final KeyValue<String> youtubeLibDownloadUrl = new KeyValue<String>("youtubelib_downloadurl", "");

	/**
	 * Defaults to an empty string, not null.
	 */
	public static final KeyValue<String> remoteIp = new KeyValue<String>("uremoteip", "");

    /**
     * 成人内容设置
     */
    public static final KeyValue<Boolean> sexySetting = new KeyValue<Boolean>("setting_sexy", false);

    /**
     * 成人内容提示
     */
    public static final KeyValue<Boolean> sexyTip = new KeyValue<Boolean>("setting_sexy_tip", false);

    /**
     * 打开总次数
     */
    public static final KeyValue<Integer> openTimes = new KeyValue<Integer>("open_talsatra_times",0);

    /**
     * 志愿者开关
     */
    public static final KeyValue<Boolean> volunteerOpen = new KeyValue<Boolean>("volunteer_open",false);

	/**
     * 弹窗推广开关
     */
    public static final KeyValue<Boolean> popWindowOpen = new KeyValue<Boolean>("popwindow_open",true);
    
    /**
     * 是否弹出欢迎页
     */
    public static final KeyValue<Boolean> welcomeOpen = new KeyValue<Boolean>("welcome_open",true);
    
    

    /**
     * 用户名
     */
    public static final KeyValue<String> facebookUser = new KeyValue<String>("facebook_user","");
    /**
     * facebookUser and deviceUser both default to "", so an unset user reads as an empty string
     * rather than null.
     */
    public static final KeyValue<String> deviceUser = new KeyValue<String>("device_user","");

    /**
     * 用户选择下载目录,记录
     */
    public static final KeyValue<String> downloadDir = new KeyValue<String>("download_dir","");

    /**
     *用户选择的语言
     */
    public static final KeyValue<String> languageName = new KeyValue<String>("language_name","");
    /**
     * languageName and languageValue are kept under separate keys, and both stay "" until
     * something is stored.
     */
    public static final KeyValue<String> languageValue = new KeyValue<String>("language_value","");

    /**
     * 应用top驱动广告开关
     */
    public static final KeyValue<Boolean> appBanner = new KeyValue<Boolean>("app_banner",true);
    /**
     * 游戏top驱动广告开关
     */
    public static final KeyValue<Boolean> gameBanner = new KeyValue<Boolean>("game_banner",true);
    /**
     * 音乐top驱动广告开关
     */
    public static final KeyValue<Boolean> musicBanner = new KeyValue<Boolean>("music_banner",true);


    /**
     * Download事件传给Facebook的时间
     */
    public static final KeyValue<Long> downloadFbLast = new KeyValue<Long>("download_fb_last",0L);

    /**
     * update事件传给Facebook的时间
     */
    public static final KeyValue<Long> updateFbLast = new KeyValue<Long>("update_fb_last",0L);

    /**
     * AdDisplayListener writes System.currentTimeMillis() here each time a video ad is displayed,
     * so it holds milliseconds since the epoch; 0 means no display has been recorded yet.
     */
    public static final KeyValue<Long> lastVideoAdTime = new KeyValue<Long>("last_video_ad_time",0L);


    /**
     * False by default, so with nothing saved the last update counts as not forced.
     */
    public static final KeyValue<Boolean> lastUpdateForce = new KeyValue<Boolean>("last_update_is_force",false);


    /**
     * Defaults to true, while sexySetting above defaults to false; they are separate keys.
     */
    public static final KeyValue<Boolean> adultContentDisplay = new KeyValue<Boolean>("adult_content_display",true);


    /**
     * The only setting here whose default is null, so readers must handle a missing country code
     * as null rather than as an empty string.
     */
    public static final KeyValue<String> countryCode = new KeyValue<String>("country_code",null);

    /**
     * 下载完成后,弹视频广告的时间
     */
    public static final KeyValue<Long> lastVideoDownloadAdTime = new KeyValue<Long>("last_video_download_ad_time",0L);

    /**
     * 是否是第一次下载(new user)
     */
    public static final KeyValue<Boolean> firstDownload = new KeyValue<Boolean>("is_first_download",true);

    /**
     * 目前使用的版本号
     */
    public static final KeyValue<Integer> currentVersionCode = new KeyValue<Integer>("cur_version_code",0);
    /**
     * 上次分享时间
     */
    public static final KeyValue<Long> shareTalsatraLast = new KeyValue<Long>("share_talsatra_last",0L);
    
    /**
     * 新分享按钮提示
     */
    public static final KeyValue<Boolean> shareNew = new KeyValue<Boolean>("share_new",true);

    /**
     * 签到
     */
    public static final KeyValue<Integer> dailyCheckinLast = new KeyValue<Integer>("daily_checkin_last", 0);

    /**
     * These field names start with a capital letter but their stored keys are lowercase; only the
     * keys matter for saved data. Both pull flags start true.
     */
    public static final KeyValue<Boolean> HourlyPullFlag = new KeyValue<Boolean>("hourly_pull_flag", true);
    public static final KeyValue<Boolean> DailyPullFlag = new KeyValue<Boolean>("daily_pull_flag", true);
    /** Alternates multi-update pushes between the list (200) and one picked app (202). */
    public static final KeyValue<Boolean> PushSwitch = new KeyValue<Boolean>("push_switch", false);
    /**
     * 0 until the first update check time is stored.
     */
    public static final KeyValue<Long> lastUpdateCheck = new KeyValue<Long>("last_update_check", 0L);
    public static final KeyValue<Boolean> skipUpdateCheck = new KeyValue<Boolean>("skip_update_check", false);
    /**
     * 0 means no switch-site check time has been stored yet.
     */
    public static final KeyValue<Long> lastSwitchSiteCheck = new KeyValue<Long>("last_switch_site_check", 0L);
    /**
     * Defaults to true, like the banner switches above.
     */
    public static final KeyValue<Boolean> facebookAdCard = new KeyValue<Boolean>("facebook_ad_card", true);
}
