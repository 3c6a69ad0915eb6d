/*
 * Describes one tab of a main screen: a numeric type, a title, the fragment name to show and an
 * icon resource id, plus shared tag strings for four fragments.
 */
package com.evmevex.ready.home.uibean;

public class MainTabBean {
    public static String homeFragmentTag = "HomeFragment";
    public static String jackpotFragmentTag = "JackpotFragment";
    public static String messageFragmentTag = "MessageFragment";
    public static String rankFragmentTag = "RankFragment";
    public int tabType;
    public String title;
    public String fragmentName;
    public int iconRes;

    public MainTabBean(int tabType, String title, String fragmentName, int iconRes) {
        this.tabType = tabType;
        this.title = title;
        this.fragmentName = fragmentName;
        this.iconRes = iconRes;
    }
}
