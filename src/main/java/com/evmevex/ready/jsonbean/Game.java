/*
 * Describes one game entry parsed from JSON and shown as an item in a multi-type list adapter,
 * which reads the row type from getItemType. Beyond plain getters and setters, it answers the
 * questions the UI asks. getNameByCode and getDescByCode pick localized text for the language that
 * Ready.companion reports, falling back to the "en" entry. onCanPlay compares the ticket price
 * with the current user's coin or diamond count. getReliveCoin and getReliveCoinCount read relive
 * pricing from the attached GameExt. GameExt and MatchPolicy each have a greenDAO string converter
 * in this package.
 */
package com.evmevex.ready.jsonbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evmevex.ready.Ready;

import java.util.List;
import java.util.Map;

/**
 * As a MultiItemEntity, the list adapter groups rows by getItemType, so the item_type value
 * decides which layout this game is drawn with.
 */
public class Game implements MultiItemEntity {

    /**
     * Possible values of gameScene; isSingleGame tests for SCENE_SINGLE, and a scene of 0 (the int
     * default) matches none of them.
     */
    public static final int SCENE_PVP = 1;
    public static final int SCENE_GROUP = 2;
    public static final int SCENE_SINGLE = 3;

    /**
     * Starts at 1 and is only changed by the two constructors that take item_type or by
     * setItem_type; both getItemType and getItem_type return it.
     */
    private int item_type = 1;
    /**
     * Reward settings for one outcome, with win points, streak bonus and a list of currency
     * amounts; nothing in this class reads these fields beyond the getters.
     */
    public static class AwardBean {

        private int outcome;
        private int winPoint;
        
        private int maxStreakCount;
        private int streakWinPoint;
        private List<VpPoliciesBean> vpPolicies;

        public int getOutcome() {
            return outcome;
        }

        public void setOutcome(int outcome) {
            this.outcome = outcome;
        }

        public int getWinPoint() {
            return winPoint;
        }

        public void setWinPoint(int winPoint) {
            this.winPoint = winPoint;
        }

        public int getMaxStreakCount() {
            return maxStreakCount;
        }

        public void setMaxStreakCount(int maxStreakCount) {
            this.maxStreakCount = maxStreakCount;
        }

        public int getStreakWinPoint() {
            return streakWinPoint;
        }

        public void setStreakWinPoint(int streakWinPoint) {
            this.streakWinPoint = streakWinPoint;
        }

        public List<VpPoliciesBean> getVpPolicies() {
            return vpPolicies;
        }

        public void setVpPolicies(List<VpPoliciesBean> vpPolicies) {
            this.vpPolicies = vpPolicies;
        }

        /**
         * One currency entry of an award, pairing a currency type code with an amount.
         */
        public static class VpPoliciesBean {

            private int vpType;
            private int amount;

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public int getVpType() {
                return vpType;
            }

            public void setVpType(int vpType) {
                this.vpType = vpType;
            }
        }
    }


    /**
     * Not set by any constructor, so it stays false unless setAwardPool is called after
     * construction or the JSON binding fills it.
     */
    private  boolean isAwardPool  = false;

    /*描述内容 描述标题*/
    private Map<String,String> name;
    /**
     * Together with name, keys are language codes and values are display text; read through
     * getDescByCode and getNameByCode rather than directly.
     */
    private Map<String,String> instruction;

    private int playingUsers;

    private String endColor;
    private int gameId;
    /**
     * isFreeGame and isSingleGame compare this value with PAY_TYPE_FREE.
     */
    private int gameType; //游戏类型  0付费 1免费
    private String icon;
    private String image;
    private int maxUser; //游戏人数
    private int sort;
    private String startColor;
    private String url;
    private String zipUrl;
    private String gameCode;
    private String gameBackImage;
    private String gameImageName;
    /**
     * Compared with the SCENE_ constants; only isSingleGame reads it in this class.
     */
    private int  gameScene;

    private String gameAttributeTag;
    private String gameTypeTag;

    private List<AwardBean> award;
    /**
     * When null, onCanPlay returns false and getCoin returns 0.
     */
    private TicketBean ticket;
    private MatchPolicy matchPolicy; //*分组匹配规则

    public Game() {
    }

    /**
     * Leaves gameBackImage, gameImageName, both tags and gameExt null, and isAwardPool false.
     */
    public Game(String endColor, int gameId, int gameType, String icon,
            String image, int maxUser, int sort, String startColor, String url,
            String zipUrl, int playingUsers, String gameCode, int gameScene,
            int item_type, Map<String, String> name,
            Map<String, String> instruction, List<AwardBean> award,
            TicketBean ticket, MatchPolicy matchPolicy) {
        this.endColor = endColor;
        this.gameId = gameId;
        this.gameType = gameType;
        this.icon = icon;
        this.image = image;
        this.maxUser = maxUser;
        this.sort = sort;
        this.startColor = startColor;
        this.url = url;
        this.zipUrl = zipUrl;
        this.playingUsers = playingUsers;
        this.gameCode = gameCode;
        this.gameScene = gameScene;
        this.item_type = item_type;
        this.name = name;
        this.instruction = instruction;
        this.award = award;
        this.ticket = ticket;
        this.matchPolicy = matchPolicy;
    }

    /**
     * Sets every field except isAwardPool, and is the only constructor that sets gameExt, so
     * relive lookups return their empty results for games built by the other two.
     */
    public Game(String endColor, int gameId, int gameType, String icon,
            String image, int maxUser, int sort, String startColor, String url,
            String zipUrl, int playingUsers, String gameCode, String gameBackImage,
            String gameImageName, int gameScene, int item_type,
            String gameAttributeTag, String gameTypeTag, Map<String, String> name,
            Map<String, String> instruction, List<AwardBean> award,
            TicketBean ticket, MatchPolicy matchPolicy, GameExt gameExt) {
        this.endColor = endColor;
        this.gameId = gameId;
        this.gameType = gameType;
        this.icon = icon;
        this.image = image;
        this.maxUser = maxUser;
        this.sort = sort;
        this.startColor = startColor;
        this.url = url;
        this.zipUrl = zipUrl;
        this.playingUsers = playingUsers;
        this.gameCode = gameCode;
        this.gameBackImage = gameBackImage;
        this.gameImageName = gameImageName;
        this.gameScene = gameScene;
        this.item_type = item_type;
        this.gameAttributeTag = gameAttributeTag;
        this.gameTypeTag = gameTypeTag;
        this.name = name;
        this.instruction = instruction;
        this.award = award;
        this.ticket = ticket;
        this.matchPolicy = matchPolicy;
        this.gameExt = gameExt;
    }

    /**
     * Leaves gameCode, the image names, tags and gameExt null and gameScene 0, and keeps item_type
     * at its default of 1.
     */
    public Game(String endColor, int gameId, int gameType, String icon,
            String image, int maxUser, int sort, String startColor, String url,
            String zipUrl, int playingUsers, Map<String, String> name,
            Map<String, String> instruction, List<AwardBean> award,
            TicketBean ticket, MatchPolicy matchPolicy) {
        this.endColor = endColor;
        this.gameId = gameId;
        this.gameType = gameType;
        this.icon = icon;
        this.image = image;
        this.maxUser = maxUser;
        this.sort = sort;
        this.startColor = startColor;
        this.url = url;
        this.zipUrl = zipUrl;
        this.playingUsers = playingUsers;
        this.name = name;
        this.instruction = instruction;
        this.award = award;
        this.ticket = ticket;
        this.matchPolicy = matchPolicy;
    }


    public Map<String, String> getName() {
        return name;
    }

    public void setName(Map<String, String> name) {
        this.name = name;
    }

    public Map<String,String> getInstruction() {
        return instruction;
    }

    public void setInstruction(Map<String,String> instruction) {
        this.instruction = instruction;
    }

    public int getPlayingUsers() {
        return playingUsers;
    }

    public void setPlayingUsers(int playingUsers) {
        this.playingUsers = playingUsers;
    }


    public String getEndColor() {
        return endColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getMaxUser() {
        return maxUser;
    }

    public void setMaxUser(int maxUser) {
        this.maxUser = maxUser;
    }

    public String getGameBackImage() {
        return gameBackImage;
    }

    public String getGameImageName() {
        return gameImageName;
    }

    public void setGameBackImage(String gameBackImage) {
        this.gameBackImage = gameBackImage;
    }

    public void setGameImageName(String gameImageName) {
        this.gameImageName = gameImageName;
    }
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getStartColor() {
        return startColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }


    public List<AwardBean> getAward() {
        return award;
    }

    public void setAward(List<AwardBean> award) {
        this.award = award;
    }


    /**
     * Changes the row type the adapter sees through getItemType, so it should be called before the
     * item is handed to the adapter.
     */
    public void setItem_type(int type) {
        this.item_type = type;
    }
    /**
     * Returns the same field as getItem_type; the adapter uses this one.
     */
    @Override
    public int getItemType() {
        return item_type;
    }

    public String getGameAttributeTag() {
        return gameAttributeTag;
    }

    public void setGameAttributeTag(String gameAttributeTag) {
        this.gameAttributeTag = gameAttributeTag;
    }

    public String getGameTypeTag() {
        return gameTypeTag;
    }

    public void setGameTypeTag(String gameTypeTag) {
        this.gameTypeTag = gameTypeTag;
    }

    /**
     * A null map gives "". Otherwise, if the map has the current language as a key, its value is
     * returned. If not, the "en" value is returned, which is null when "en" is also missing. For
     * example, with {"en":"Chess"} and language "fr", the result is "Chess".
     */
    public String getNameByCode() {
        if(name != null) {
            if( this.name.containsKey(Ready.companion.getLanguage())){
                return this.name.get(Ready.companion.getLanguage());
            }else{
                return this.name.get("en");
            }
        } else {
            return "";
        }
    }

    /**
     * Same lookup as getNameByCode, applied to instruction: the current language first, then "en"
     * (null if absent), and "" when the map itself is null.
     */
    public String getDescByCode() {
        if(instruction != null) {
            if( this.instruction.containsKey(Ready.companion.getLanguage())){
                return this.instruction.get(Ready.companion.getLanguage());
            }else{
                return this.instruction.get("en");
            }
        } else {
            return "";
        }
    }

    /**
     * Entry fee of a game; onCanPlay and getCoin read its fields directly.
     */
    public static class TicketBean {

        private int amount; //*门票数

        private int vpType; //* 门票类型 0 金币 1 积分


        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getVpType() {
            return vpType;
        }

        public void setVpType(int vpType) {
            this.vpType = vpType;
        }
    }

    /**
     * Values compared with gameType; isFreeGame and isSingleGame test against PAY_TYPE_FREE.
     */
    public static final int PAY_TYPE_FREE = 1;
    public static final int PAY_TYPE_TOll = 2;

    // 判断是否可以玩
    public boolean onCanPlay() {
        // A ticket with vpType 0 is checked against the user's coin count, and vpType 1 against
        // the diamond count; equality passes. With amount 100, a balance of 100 gives true and 99
        // gives false. A null ticket or any other vpType falls through to false.
        if (ticket != null) {
            if (ticket.vpType == 0) {
                return Ready.companion.getInstance().getUser().getCoinCount() >= ticket.amount;
            } else if (ticket.vpType == 1) {
                return Ready.companion.getInstance().getUser().getDiamondCount() >= ticket.amount;
            }
        }
        return false;
    }


    public int getCoin(){
        if(ticket != null) {
            // Reports the ticket amount only for coin tickets (vpType 0); diamond tickets and a
            // missing ticket both give 0.
            return ticket.vpType == 0 ? ticket.amount : 0;
        }else{
            return 0;
        }
    }

    /**
     * True only when gameType equals PAY_TYPE_FREE (1); any other value, including 0, counts as
     * not free.
     */
    public boolean isFreeGame() {
        return gameType == PAY_TYPE_FREE;
    }

    public TicketBean getTicket() {
        return ticket;
    }

    public void setTicket(TicketBean ticket) {
        this.ticket = ticket;
    }



    /**
     * Public fields with no accessors; MatchPolicyCoverter stores the whole object as one JSON
     * string.
     */
    public static class MatchPolicy { //*匹配竞技

           public int matchType;
           public int playerNumber;
           public int maxRoomNumber;
    }

    public MatchPolicy getMatchPolicy() {
        return matchPolicy;
    }

    public void setMatchPolicy(MatchPolicy matchPolicy) {
        this.matchPolicy = matchPolicy;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public boolean isAwardPool() {
        return isAwardPool;
    }

    public void setAwardPool(boolean awardPool) {
        isAwardPool = awardPool;
    }

    /**
     * The nested beans declare no toString of their own, so award, ticket, matchPolicy and gameExt
     * print as class name and hash code.
     */
    @Override
    public String toString() {
        return "Game{" +
                "endColor='" + endColor + '\'' +
                ", gameId=" + gameId +
                ", gameType=" + gameType +
                ", icon='" + icon + '\'' +
                ", image='" + image + '\'' +
                ", maxUser=" + maxUser +
                ", sort=" + sort +
                ", startColor='" + startColor + '\'' +
                ", url='" + url + '\'' +
                ", zipUrl='" + zipUrl + '\'' +
                ", playingUsers=" + playingUsers +
                ", gameCode='" + gameCode + '\'' +
                ", gameBackImage='" + gameBackImage + '\'' +
                ", gameImageName='" + gameImageName + '\'' +
                ", gameScene=" + gameScene +
                ", item_type=" + item_type +
                ", gameAttributeTag='" + gameAttributeTag + '\'' +
                ", gameTypeTag='" + gameTypeTag + '\'' +
                ", isAwardPool=" + isAwardPool +
                ", name=" + name +
                ", instruction=" + instruction +
                ", award=" + award +
                ", ticket=" + ticket +
                ", matchPolicy=" + matchPolicy +
                ", gameExt=" + gameExt +
                '}';
    }

    public int getGameScene() {
        return gameScene;
    }

    public void setGameScene(int gameScene) {
        this.gameScene = gameScene;
    }

    /**
     * Requires both conditions: a SCENE_SINGLE game whose gameType is 2 is not treated as single.
     */
    public boolean isSingleGame(){
        return gameScene == SCENE_SINGLE && gameType == PAY_TYPE_FREE;
    }

    /**
     * Same value as getItemType.
     */
    public int getItem_type() {
        return item_type;
    }

    /**
     * Set only by the 24-argument constructor or setGameExt; while it is null, getReliveCoin
     * returns -1 and getReliveCoinCount returns 0.
     */
    private GameExt gameExt;

    public GameExt getGameExt() {
        return gameExt;
    }

    public void setGameExt(GameExt gameExt) {
        this.gameExt = gameExt;
    }

    // 超出配置次数时取最后一档的复活金币
    public int getReliveCoin(int reliveIndex){
         // Returns -1 when there are no policies. An index greater than the list size gets the
         // last entry's coin, taken by list position. Otherwise the first entry whose reliveTimes
         // equals the index wins, or -1 if none does. For example, with [(1,10),(2,20),(3,40)]:
         // index 2 gives 20, index 5 gives 40, and index 0 gives -1.
         if(gameExt == null
                 || gameExt.relivePolicies == null
                 || gameExt.relivePolicies.isEmpty()) return -1;
                 if(reliveIndex>gameExt.relivePolicies.size()){
                     return gameExt.relivePolicies.get(gameExt.relivePolicies.size()-1).reliveCoin;
                 }
                 for(GameExt.RelivePoliciesBean relivePoliciesBean:gameExt.relivePolicies){
                     if(reliveIndex == relivePoliciesBean.reliveTimes){
                         return (int)relivePoliciesBean.reliveCoin;
                     }
                 }
         return -1;
    }

    /**
     * Counts policy entries, not relive times; 0 when gameExt or its list is null or empty.
     */
    public int getReliveCoinCount(){
        if(gameExt == null
                || gameExt.relivePolicies == null
                || gameExt.relivePolicies.isEmpty()) return 0;
        return gameExt.relivePolicies.size();

    }
}
