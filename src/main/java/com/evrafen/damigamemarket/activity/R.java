package com.evrafen.damigamemarket.activity;

public final class R {

	public static final class attr {

		public static final int roundHeight = 2130771969;

		public static final int roundWidth = 2130771968;
	}

	public static final class color {
		public static final int full_transparent = 2130968576;

		public static final int textcolor_lan = 2130968577;

		public static final int title_lantou = 2130968578;

		public static final int erji_title_lantou = 2130968579;

		public static final int panhangbang_jianjie = 2130968580;

		public static final int shouyeinaword = 2130968581;

		public static final int back_press = 2130968582;

		public static final int gamexiangqing_xiazaizong = 2130968583;

		public static final int gamexiangqing_xiazaizong_press = 2130968584;

		public static final int downloadmannger_gamename = 2130968585;

		public static final int downloadmannger_gameinaword = 2130968586;

		public static final int zixun_anniu0 = 2130968587;

		public static final int zixun_anniu1 = 2130968588;

		public static final int fenlei_ = 2130968590;

		public static final int fenlei_press = 2130968589;

		public static final int color = 2130968591;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131034112;

		public static final int activity_vertical_margin = 2131034113;

		public static final int title_textsize = 2131034114;

		public static final int button_downloadmanger = 2131034115;

		public static final int paihangbang_tab = 2131034116;

		public static final int button_back = 2131034117;

		public static final int xiangqing = 2131034118;

		public static final int huanyipiIcon = 2131034119;

		public static final int download_textsize = 2131034120;

		public static final int paihangbang_gamename_textsize = 2131034121;

		public static final int inaword = 2131034122;

		public static final int fenlei_mokuaititle = 2131034123;

		public static final int title_heght = 2131034124;

		public static final int gamexiangqing_dianping = 2131034125;

		public static final int cainixihuan_button_download = 2131034126;

		public static final int downoladmannger_gamename = 2131034127;

		public static final int downoladmannger_gameinaword = 2131034128;
	}

	public static final class drawable {
		public static final int back_icon = 2130837504;

		public static final int bannerviewpager_movebar = 2130837505;

		public static final int bannerviewpager_movebar_select = 2130837506;

		public static final int button_back_selector = 2130837507;

		public static final int button_downloadmannger_download_install_selector = 2130837508;

		public static final int button_downloadmannger_download_pause_selector = 2130837509;

		public static final int button_downloadmannger_download_start_selector = 2130837510;

		public static final int button_downloadmannger_selector = 2130837511;

		public static final int button_gamexiangqing_cainixihuan_color = 2130837512;

		public static final int button_gamexiangqing_download_selector = 2130837513;

		public static final int button_gamexiangqing_xiazai_selector = 2130837514;

		public static final int button_paihangbang_download = 2130837515;

		public static final int button_paihangbang_download_press = 2130837516;

		public static final int button_paihangbang_download_selector = 2130837517;

		public static final int button_shouye_download = 2130837518;

		public static final int button_shouye_download_press = 2130837519;

		public static final int button_shouye_download_selector = 2130837520;

		public static final int button_shouye_textview_selector = 2130837521;

		public static final int cainixihuan = 2130837522;

		public static final int cainixihuan_download_selector = 2130837523;

		public static final int cainixihuan_press = 2130837524;

		public static final int check0 = 2130837525;

		public static final int check1 = 2130837526;

		public static final int check_selector = 2130837527;

		public static final int custom_progress_bar = 2130837528;

		public static final int dami_ic_launcher = 2130837529;

		public static final int download_pause = 2130837530;

		public static final int download_pause_press = 2130837531;

		public static final int download_start = 2130837532;

		public static final int download_start_press = 2130837533;

		public static final int downloadmanger_install = 2130837534;

		public static final int downloadmanger_install_press = 2130837535;

		public static final int downloadmannger = 2130837536;

		public static final int downloadmannger_press = 2130837537;

		public static final int fenlei_dilan = 2130837538;

		public static final int fenlei_dongzuomaoxian = 2130837539;

		public static final int fenlei_feixingsheji = 2130837540;

		public static final int fenlei_jingyingcelue = 2130837541;

		public static final int fenlei_jishicelue = 2130837542;

		public static final int fenlei_juesebanyan = 2130837543;

		public static final int fenlei_paihangbang = 2130837544;

		public static final int fenlei_qipaizhuoyou = 2130837545;

		public static final int fenlei_selector = 2130837546;

		public static final int fenlei_tiyujinji = 2130837547;

		public static final int fenlei_waikuang = 2130837548;

		public static final int fenlei_xiaotupiao = 2130837549;

		public static final int fenlei_xiuxianyizhi = 2130837550;

		public static final int fenleixiabiao = 2130837551;

		public static final int fenleixiabiaopress = 2130837552;

		public static final int gamexiangqing_jianjie_xiaotubiao = 2130837553;

		public static final int gamexiangqing_jiebenxinxi = 2130837554;

		public static final int gamexiangqing_safe_xiaotubiao = 2130837555;

		public static final int gamexiangqing_textview_shouqi = 2130837556;

		public static final int gamexiangqing_textview_xiala = 2130837557;

		public static final int gamexiangqingbundle = 2130837558;

		public static final int gamexiangqingdownload = 2130837559;

		public static final int gamexiangqingdownloadpress = 2130837560;

		public static final int gamexiangqingwaikuang = 2130837561;

		public static final int gameyemian_shutiao = 2130837562;

		public static final int gongluemoren = 2130837563;

		public static final int gongluexiabiao = 2130837564;

		public static final int gongluexiabiao_press = 2130837565;

		public static final int gongluexiangqingxiaobiao = 2130837566;

		public static final int gridview_shouye_selector = 2130837567;

		public static final int guanli = 2130837568;

		public static final int hot_paihangbang = 2130837569;

		public static final int iconsmall = 2130837570;

		public static final int imageview_fenlei_xiabiao_selector = 2130837571;

		public static final int imageview_gonglue_xiabiao_selector = 2130837572;

		public static final int imageview_paihangbang_xiabiao_biaosheng_selector = 2130837573;

		public static final int imageview_paihangbang_xiabiao_redu_selector = 2130837574;

		public static final int imageview_paihangbang_xiabiao_zuixin_selector = 2130837575;

		public static final int imageview_zixun_xiabiao_selector = 2130837576;

		public static final int install = 2130837577;

		public static final int lastchapter = 2130837578;

		public static final int lastchapter_false = 2130837579;

		public static final int listivew_paihangbang_press = 2130837580;

		public static final int listview_paihangbang = 2130837581;

		public static final int listview_paihangbang_selector = 2130837582;

		public static final int loading = 2130837583;

		public static final int loading_0 = 2130837584;

		public static final int loading_1 = 2130837585;

		public static final int loading_2 = 2130837586;

		public static final int loading_3 = 2130837587;

		public static final int loading_4 = 2130837588;

		public static final int loading_5 = 2130837589;

		public static final int loading_6 = 2130837590;

		public static final int loading_7 = 2130837591;

		public static final int mo = 2130837592;

		public static final int newbundle = 2130837593;

		public static final int newbundle1 = 2130837594;

		public static final int nextchapter = 2130837595;

		public static final int nextchapter_false = 2130837596;

		public static final int nointernet_tupian = 2130837597;

		public static final int open = 2130837598;

		public static final int paihangbang_dilan = 2130837599;

		public static final int paihangbangjiaobiao1 = 2130837600;

		public static final int paihangbangjiaobiao2 = 2130837601;

		public static final int paihangbangjiaobiao3 = 2130837602;

		public static final int panhangbang_biaosheng = 2130837603;

		public static final int panhangbang_biaosheng_press = 2130837604;

		public static final int panhangbang_redu = 2130837605;

		public static final int panhangbang_redu_press = 2130837606;

		public static final int panhangbang_zuixin = 2130837607;

		public static final int panhangbang_zuixinpress = 2130837608;

		public static final int progressbarall = 2130837609;

		public static final int progressbarbufen = 2130837610;

		public static final int progressbardrawable = 2130837611;

		public static final int radio0 = 2130837612;

		public static final int radio1 = 2130837613;

		public static final int radio_selector = 2130837614;

		public static final int re_icon = 2130837615;

		public static final int recommend_install = 2130837616;

		public static final int recommend_install2 = 2130837617;

		public static final int recommend_install_selector = 2130837618;

		public static final int recommend_notinstall = 2130837619;

		public static final int recommend_notinstall1 = 2130837620;

		public static final int recommend_notinstall_selector = 2130837621;

		public static final int recommend_set0 = 2130837622;

		public static final int recommend_set1 = 2130837623;

		public static final int recommend_title_selecter = 2130837624;

		public static final int recommend_tubiao = 2130837625;

		public static final int recommend_zhanwei = 2130837626;

		public static final int refresh = 2130837627;

		public static final int shouye_biaoqiantubiao = 2130837628;

		public static final int shouye_dianping_shutiao = 2130837629;

		public static final int shouye_download_tubiao = 2130837630;

		public static final int shouye_mokuai = 2130837631;

		public static final int shouye_mokuai_press = 2130837632;

		public static final int splash_ = 2130837633;

		public static final int star4 = 2130837634;

		public static final int star4_5 = 2130837635;

		public static final int star5 = 2130837636;

		public static final int tankuang = 2130837637;

		public static final int textview_shouye_tupiao = 2130837638;

		public static final int textview_shouye_tupiao_press = 2130837639;

		public static final int xiaotubiao = 2130837640;

		public static final int xiazaiguanlibundle = 2130837641;

		public static final int xiazaiguanlibundle1 = 2130837642;

		public static final int xiazaiguanliwenjianjia = 2130837643;

		public static final int yuandian = 2130837644;

		public static final int zhuye_dilan = 2130837645;

		public static final int zixun_anniu_selector = 2130837646;

		public static final int zixun_dilan = 2130837647;

		public static final int zixun_icon = 2130837648;

		public static final int zixun_xiabiao = 2130837649;

		public static final int zixunleft_jin = 2130837650;

		public static final int zixunright_jin = 2130837651;

		public static final int zixunxiabiao = 2130837652;

		public static final int zixunxiaobiaopress = 2130837653;
	}

	public static final class id {

		public static final int Pager_gamejiemian = 2131296280;

		public static final int Pager_paihangbang = 2131296303;

		public static final int Rl_recommend = 2131296413;

		public static final int action_settings = 2131296423;

		public static final int bt_download = 2131296348;

		public static final int bt_download_openOrinstall = 2131296353;

		public static final int bt_gamegongluexiangqing_left = 2131296287;

		public static final int bt_gamegongluexiangqing_right = 2131296290;

		public static final int bt_gamexiangqing_gamedownload = 2131296328;

		public static final int bt_gamexiangqing_huanyipi_gamedownload1 = 2131296369;

		public static final int bt_noInternet_again = 2131296399;

		public static final int bt_noInternet_seting = 2131296400;

		public static final int bt_paihangbang_gamedownload = 2131296376;

		public static final int bt_shouye_gamedownload = 2131296385;

		public static final int bt_youxijiemian_downloadGame = 2131296343;

		public static final int bt_youxijiemian_huanyipi = 2131296341;

		public static final int btn1 = 2131296294;

		public static final int btn2 = 2131296295;

		public static final int btn3 = 2131296296;

		public static final int btn4 = 2131296297;

		public static final int deldialog_cancel = 2131296319;

		public static final int deldialog_content = 2131296318;

		public static final int deldialog_ok = 2131296320;

		public static final int desc_collapse_tv = 2131296340;

		public static final int desc_op_iv = 2131296317;

		public static final int desc_tv = 2131296316;

		public static final int elv_download_daianzhuang = 2131296259;

		public static final int elv_download_xiazaizhong = 2131296260;

		public static final int elv_download_yianzhuang = 2131296261;

		public static final int fenlei_scrollView1 = 2131296265;

		public static final int fenlei_view = 2131296361;

		public static final int gameyemian_xingji = 2131296329;

		public static final int gv_fenlei_fenlei = 2131296267;

		public static final int gv_fenlei_renmen = 2131296266;

		public static final int gv_shouye = 2131296380;

		public static final int hlv = 2131296335;

		public static final int hlv_gamexiangqing_huanyipi = 2131296342;

		public static final int iv_bottom_line = 2131296302;

		public static final int iv_download_child_icon = 2131296350;

		public static final int iv_download_cover = 2131296344;

		public static final int iv_download_tubiao = 2131296357;

		public static final int iv_fenlei_gridview = 2131296360;

		public static final int iv_game_gonglue_icon = 2131296362;

		public static final int iv_gamexiangqing_gameicon = 2131296325;

		public static final int iv_gamexiangqing_huanyipi_gameicon1 = 2131296367;

		public static final int iv_gamexiangqing_jietu = 2131296366;

		public static final int iv_gameyemian_bottom_line = 2131296279;

		public static final int iv_reommend_title = 2131296406;

		public static final int iv_shouye_viewpager = 2131296389;

		public static final int iv_shouyeitem = 2131296381;

		public static final int iv_zixun_icon = 2131296390;

		public static final int iv_zixun_left = 2131296288;

		public static final int iv_zixun_right = 2131296292;

		public static final int iv_zixunxiangqing_icon = 2131296282;

		public static final int iv_zixunxiangqing_small = 2131296283;

		public static final int layout = 2131296293;

		public static final int ll = 2131296370;

		public static final int ll_downloadbundle = 2131296358;

		public static final int ll_downloadmannger_title = 2131296256;

		public static final int ll_fenlei = 2131296277;

		public static final int ll_fenlei_no = 2131296264;

		public static final int ll_fenlei_title = 2131296262;

		public static final int ll_fenleiitem = 2131296359;

		public static final int ll_fenleixiangqing_internet = 2131296271;

		public static final int ll_fenleixiangqing_no = 2131296270;

		public static final int ll_fenleixiangqing_title = 2131296268;

		public static final int ll_gameyemian_title = 2131296273;

		public static final int ll_gonglue_internet = 2131296322;

		public static final int ll_gonglue_no = 2131296321;

		public static final int ll_movebar = 2131296383;

		public static final int ll_paihangbang_internet = 2131296305;

		public static final int ll_paihangbang_no = 2131296304;

		public static final int ll_paihangbang_title = 2131296298;

		public static final int ll_recommend_set = 2131296408;

		public static final int ll_shouye = 2131296275;

		public static final int ll_shouye_title = 2131296307;

		public static final int ll_shouyeno = 2131296309;

		public static final int ll_zhuanti = 2131296300;

		public static final int ll_zixun_internet = 2131296314;

		public static final int ll_zixun_no = 2131296313;

		public static final int ll_zixun_title = 2131296311;

		public static final int ll_zixunxiangqing_title = 2131296281;

		public static final int loadFull = 2131296394;

		public static final int loading = 2131296397;

		public static final int loading_process_dialog_progressBar = 2131296421;

		public static final int loading_text = 2131296422;

		public static final int lv_fenleixiangqing = 2131296272;

		public static final int lv_paihangbang = 2131296306;

		public static final int lv_shouye = 2131296310;

		public static final int lv_youximiaoshu_listview = 2131296323;

		public static final int lv_zixun = 2131296315;

		public static final int more = 2131296396;

		public static final int noData = 2131296395;

		public static final int notificationPercent = 2131296403;

		public static final int notificationProgress = 2131296405;

		public static final int notificationTitle = 2131296402;

		public static final int notification_gameImage = 2131296401;

		public static final int notificationsuccess = 2131296404;

		public static final int pager_shouye_banner = 2131296382;

		public static final int paihangbang_gamecount = 2131296374;

		public static final int paihangbang_gameicon = 2131296371;

		public static final int paihangbang_gameleixing = 2131296375;

		public static final int paihangbang_gamename = 2131296373;

		public static final int paihangbang_jiaobiao = 2131296378;

		public static final int paihangbang_xiabiao = 2131296372;

		public static final int progressBar_download = 2131296346;

		public static final int recommend_count = 2131296412;

		public static final int recommend_grid = 2131296409;

		public static final int recommend_installaaa = 2131296411;

		public static final int recommend_item_checkbox = 2131296415;

		public static final int recommend_item_img = 2131296414;

		public static final int recommend_item_textview = 2131296416;

		public static final int recommend_notinstall = 2131296410;

		public static final int recommend_pop_day = 2131296418;

		public static final int recommend_pop_group = 2131296417;

		public static final int recommend_pop_month = 2131296420;

		public static final int recommend_pop_week = 2131296419;

		public static final int scrollView1 = 2131296258;

		public static final int scrollView_gamexiangqing = 2131296324;

		public static final int shouye_gamecount = 2131296386;

		public static final int shouye_gameicon = 2131296384;

		public static final int shouye_gameintroduce = 2131296388;

		public static final int shouye_gamename = 2131296387;

		public static final int tv_Download_bookname = 2131296345;

		public static final int tv_download_child_gameInAword = 2131296352;

		public static final int tv_download_child_name = 2131296351;

		public static final int tv_download_finishtime = 2131296347;

		public static final int tv_download_parents_count = 2131296356;

		public static final int tv_download_parents_title = 2131296355;

		public static final int tv_downmannger_title = 2131296257;

		public static final int tv_fenlei_title = 2131296263;

		public static final int tv_fenleixiangqing_fenleiname = 2131296269;

		public static final int tv_game_gonglue_gonglueintroduce = 2131296365;

		public static final int tv_game_gonglue_title = 2131296363;

		public static final int tv_game_gonglue_zhiding = 2131296364;

		public static final int tv_game_gongluexiang_body = 2131296286;

		public static final int tv_game_gongluexiangqing_GongLueUpdateTime = 2131296285;

		public static final int tv_game_gongluexiangqing_title = 2131296284;

		public static final int tv_gamexiang_free = 2131296333;

		public static final int tv_gamexiang_isSafe = 2131296332;

		public static final int tv_gamexiang_isguanggao = 2131296334;

		public static final int tv_gamexiangqing_fenlei = 2131296337;

		public static final int tv_gamexiangqing_gamecount = 2131296327;

		public static final int tv_gamexiangqing_gamefile = 2131296330;

		public static final int tv_gamexiangqing_gamelauguage = 2131296338;

		public static final int tv_gamexiangqing_gamename = 2131296326;

		public static final int tv_gamexiangqing_huanyipi_gamename1 = 2131296368;

		public static final int tv_gamexiangqing_inAword = 2131296331;

		public static final int tv_gamexiangqing_updatetime = 2131296339;

		public static final int tv_gamexiangqing_version = 2131296336;

		public static final int tv_gameyemian_gamename = 2131296274;

		public static final int tv_msg = 2131296398;

		public static final int tv_paihangbang_title = 2131296299;

		public static final int tv_paihangbang_zixunintroduce = 2131296377;

		public static final int tv_reommend_title = 2131296407;

		public static final int tv_shouye_theme_name = 2131296379;

		public static final int tv_shouye_title = 2131296308;

		public static final int tv_title_fenlei = 2131296278;

		public static final int tv_title_shouye = 2131296276;

		public static final int tv_title_zhuanti = 2131296301;

		public static final int tv_zixun_left = 2131296289;

		public static final int tv_zixun_newsintroduce = 2131296393;

		public static final int tv_zixun_title = 2131296312;

		public static final int tv_zixun_zhiding = 2131296392;

		public static final int tv_zixunright = 2131296291;

		public static final int tv_zixuntitle = 2131296391;

		public static final int view_download = 2131296354;

		public static final int view_load = 2131296349;
	}

	public static final class layout {
		public static final int activity_downloadmannger = 2130903040;

		public static final int activity_fenlei = 2130903041;

		public static final int activity_fenleixiangqing = 2130903042;

		public static final int activity_gameyemian = 2130903043;

		public static final int activity_gmegonglue_xiangqing = 2130903044;

		public static final int activity_main = 2130903045;

		public static final int activity_paihangbang = 2130903046;

		public static final int activity_paihangbang_item = 2130903047;

		public static final int activity_shouye = 2130903048;

		public static final int activity_zixun = 2130903049;

		public static final int collapsible_textview = 2130903050;

		public static final int deldialog = 2130903051;

		public static final int fragment_gamemiaoshu = 2130903052;

		public static final int fragment_gamexiangqing = 2130903053;

		public static final int layout_download = 2130903054;

		public static final int layout_download_child = 2130903055;

		public static final int layout_download_parents = 2130903056;

		public static final int layout_fenlei = 2130903057;

		public static final int layout_game_gonglue = 2130903058;

		public static final int layout_gamexiangqing = 2130903059;

		public static final int layout_gamexiangqing_viewpargeritem = 2130903060;

		public static final int layout_paihangbang = 2130903061;

		public static final int layout_shouye = 2130903062;

		public static final int layout_shouye2 = 2130903063;

		public static final int layout_shouye_item = 2130903064;

		public static final int layout_shouye_item_viewpager = 2130903065;

		public static final int layout_zixun = 2130903066;

		public static final int listview_footer = 2130903067;

		public static final int my_toast = 2130903068;

		public static final int no_internet = 2130903069;

		public static final int notification = 2130903070;

		public static final int recommend = 2130903071;

		public static final int recommend_item = 2130903072;

		public static final int recommend_pop = 2130903073;

		public static final int wait_dialog = 2130903074;
	}

	public static final class menu {
		public static final int main = 2131230720;
	}

	public static final class style {

		public static final int AppBaseTheme = 2131165184;

		public static final int AppTheme = 2131165185;

		public static final int Dialog = 2131165189;

		public static final int MyCheckBox = 2131165190;

		public static final int NotificationText = 2131165191;

		public static final int NotificationTitle = 2131165192;

		public static final int backbutton = 2131165187;

		public static final int customProgressBar = 2131165186;

		public static final int downloadbutton = 2131165188;
	}

	public static final class string {
		public static final int action_settings = 2131099649;

		public static final int app_name = 2131099648;

		public static final int base_url = 2131099660;

		public static final int d = 2131099657;

		public static final int desc_shrinkup = 2131099658;

		public static final int desc_spread = 2131099659;

		public static final int download = 2131099663;

		public static final int hello_world = 2131099650;

		public static final int lastUpdateTime = 2131099653;

		public static final int load_full = 2131099654;

		public static final int more = 2131099656;

		public static final int no_data = 2131099655;

		public static final int pull_to_refresh = 2131099651;

		public static final int release_to_refresh = 2131099652;

		public static final int xiangqing_Shangyipian = 2131099661;

		public static final int xiangqing_Xiayipian = 2131099662;
	}

	public static final class styleable {

		public static final int[] RoundAngleImageView = {2130771968, 2130771969};

		public static final int RoundAngleImageView_roundHeight = 1;

		public static final int RoundAngleImageView_roundWidth = 0;
	}
}
