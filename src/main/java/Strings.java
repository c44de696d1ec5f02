/**
 * Shared string literals used by the game UI and gameplay.
 */
public final class Strings {
	/**
	 * Main menu labels in display order: start game, high scores, settings, help, about, exit.
	 */
	public static final String[] menuItems = new String[] { "开始游戏", "高分榜",
			"系统设置", "帮助", "关于我们", "退出游戏" };

	/**
	 * Labels for the sound and vibration settings, each shown with onOffOptions.
	 */
	public static final String[] soundVibrateOptions = new String[] { "声音",
			"震动" };

	public static final String[] onOffOptions = new String[] { "开", "关" };

	/**
	 * Names of the four game modes; modeDescriptions follows the same order.
	 */
	public static final String[] gameModeNames = new String[] { "快速游戏",
			"争夺金牌", "战队风云", "愿赌服输" };

	/**
	 * Three weight classes, matched index for index with weightDescriptions.
	 */
	public static final String[] weightClassNames = new String[] { "轻量", "中量",
			"重量" };

	public static final String[] continueOptions = new String[] { "继续游戏",
			"开始游戏" };

	public static final String chooseRoleText = "选择角色";
	public static final String chooseOpponentText = "对手选择";
	public static final String loadingText = "正在加载...";
	public static final String exitGameText = "结束游戏?";
	public static final String backToMenuText = "返回菜单?";
	public static final String yesText = "是";
	public static final String noText = "否";
	public static final String thanksText = "感谢您使用了蓝鲸软件产品!";
	public static final String continueGameText = "是否继续游戏?";
	public static final String okText = "确定";
	public static final String backText = "返回";
	public static final String menuText = "菜单";
	public static final String soundText = "声音";

	/**
	 * Inside these texts "/n" marks a line break and "/p" a page break.
	 */
	public static final String[] weightDescriptions = new String[] {
			"轻量级:袋鼠/n 开启./n", "中量级: 斑马/n开启./n", "重量级: 外星人/n开启./n" };

	public static final String[] controlHelpTexts = new String[] {
			"4/左：左躲闪/n6/右：右躲闪/n5：出拳/n8/下：格档",
			"移动至道具位置拾取道具/n按2号键或向上键使用道具",
			"按0号键激活怒击",
			"根据给出的图标，当图标移动至圆圈内摁下方向键相应按键，全部摁对释放怒击" };

	/**
	 * Marks the start of a titled section in helpText, aboutText and modeDescriptions.
	 */
	public static final String separator = "-|-";
	/**
	 * The same token appears inside aboutText, where the version number goes.
	 */
	public static final String versionPlaceholder = "-ver-";

	public static final String aboutText = "-|-关于我们/n/n版本号: -ver-/n内容提供/n蓝鲸软件/n有限公司开发/n";

	public static final String helpText = "-|-帮助/n/n2/上：使用道具/n4/左：左躲闪/n5：出拳/n6/右：右躲闪/n8/下：格档/n0: 怒击/p-|-模式：/n/n快速游戏:/n快速体验游戏，看看你能打倒几个对手。/p争夺金牌:/n选择自己的角色后进入游戏，一个一个的击败对手，最终夺得金腰带，不同的角色有着不同的道具属性。/p战队风云：/n选择两个角色组队，击败对手队伍。/p愿赌服输：/n进入游戏模式，使用随机选取的角色和对手以猜拳的形式进行战斗，猜拳赢的一方攻击输的一方，直到其中一方被击倒。";

	/**
	 * Each entry starts with the separator and a mode title, in gameModeNames order.
	 */
	public static final String[] modeDescriptions = new String[] {
			"-|-快速游戏/n/n快速体验游戏，看看你能打倒几个对手",
			"-|-争夺金牌/n/n选择自己的角色后进入游戏，"
					+ " 一个一个的击败对手，最终夺得金腰带，不同的角色有着不同的道具属性。",
			"-|-战队风云/n/n选择两个角色组队，击败对手队伍。",
			"-|-愿赌服输/n/n进入游戏模式，使用随机选取的角色和对手以猜拳的形式进行战斗，猜拳赢的一方攻击输的一方，直到其中一方被击倒。" };

	public static final String crackCreditText =  "游戏由[democrew－xx]破解";
	public static final String resetConfirmText = "确定重新设置?";
	public static final String soundOnPromptText = "是否要打开声音？";
	public static final String highScoreTitle = "高分榜";
	public static final String scoreText = "得分";

	/**
	 * Eight entries, each naming a fighter and its item, in the same order as fighterNames.
	 */
	public static final String[] characterDescriptions = new String[] {
			"老虎：使用板砖，损耗对手生命", "棕熊：使用竹筒，打掉对方的道具",
			"章鱼：使用墨水，使对手失明", "猴子：使用香蕉，使对手滑倒",
			"企鹅：使用冰块，消除对手怒气", "袋鼠：使用奶瓶，召唤小袋鼠攻击",
			"斑马：使用马蹄铁，击晕对手", "外星人：使用闪电，电击对手" };

	/**
	 * Fighter names, indexed the same way as characterDescriptions.
	 */
	public static final String[] fighterNames = new String[] { "老虎", "棕熊", "章鱼",
			"猴子", "企鹅", "袋鼠", "斑马", "外星人" };

	/**
	 * Four hints: all modes, all regular fighters, boss fighters and the finishing move.
	 */
	public static final String[] unlockHintTexts = new String[] {
			"永久开启全部三大模式!争夺金牌:挑战N多野兽,可任选主角,总计百场恶战才能成就最终冠军!战队风云:组对厮杀,团结就是力量!愿赌服输:试试运气?是男人就上吧!游戏由[democrew－xx]破解",
			"开启全部常规人物.体验不同的绝技,不同的冲击!游戏由[democrew－xx]破解",
			"马上开启所有boss人物.你也可在打完全部常规人物后自动开启该boss.游戏由[democrew－xx]破解",
			"使用必杀技,一拳打死他!这是人物的终极必杀技,你的对手将以无比惨烈的方式死在你面前,死的惨不忍睹...慎用!游戏由[democrew－xx]破解" };

	public static final String superSkillText = "超必杀";
}
