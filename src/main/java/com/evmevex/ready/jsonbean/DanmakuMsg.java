/*
 * Carries one danmaku (bullet-comment) message as public fields: a type code that the TYPE_
 * constants name, display scope and priority, and nested payload beans for shouts, award-pool
 * wins, high-value wins, game gains and ranking changes. compareTo orders messages newest-first by
 * createTime, so a sorted collection of them puts the latest on top. The class is also a Runnable
 * whose run only logs its createTime. All five nested beans implement Parcelable the same way:
 * writeToParcel emits the fields in a fixed order, and a protected Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order.
 */
package com.evmevex.ready.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class DanmakuMsg implements Comparable, Runnable{
    //弹幕类型
    public static final int TYPE_SHOUT=1;
    public static final int TYPE_GAME_GAIN=2;
    public static final int TYPE_RANKING=3;


    public int type;//1 喊话；2游戏收益；3排行榜变化(升,不降)
    public int scope;//弹幕显示范围 0-全局显示；1-当前的语音房/社区/国家/公会/联盟 显示
    public int priority;//优先级
    public String headPic; //头像url
    public ShoutInfoBean shoutInfo;
    public AwardPoolReceiveAwardBean awardPoolReceiveAward;
    public HqMsgBean hqMsg;
    public GameGainBean gameGain;
    public RankingInfoBean rankingInfo;

    public String userId;
    public String battlefield;
    /**
     * Sort key for compareTo; it is boxed and compareTo calls methods on it, so a null createTime
     * on either message makes the comparison throw NullPointerException.
     */
    public Long createTime;
    //是否显示
    public boolean isShow;


    /**
     * Orders by createTime descending: equal times return 0, and a message created earlier than
     * the other returns 1 so it sorts after it. For createTime 100 against 200 the result is 1, so
     * the message at 200 comes first; swapping the operands gives -1.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        // Comparable is raw here, so the argument arrives as Object; passing anything other than a
        // DanmakuMsg throws ClassCastException.
        DanmakuMsg bean = (DanmakuMsg) o;
        // Long.equals compares the values; == would compare the boxed references, which can differ
        // for equal values outside the small range of cached Longs.
        if(createTime.equals(bean.createTime)) {
            return 0;
        } else {
            return createTime.longValue() < bean.createTime.longValue() ? 1 : -1;
        }
    }

    @Override
    public String toString() {
        // Prints type, scope, createTime, the shout, game-gain and ranking payloads, headPic and
        // priority; the award-pool and high-value payloads, userId, battlefield and isShow do not
        // appear.
        return "DanmakuMsg{" +
                "type=" + type +
                ", scope=" + scope +
                ", createTime=" + createTime +
                ", shoutInfo=" + shoutInfo +
                ", gameGain=" + gameGain +
                ", rankingInfo=" + rankingInfo +
                ", headPic='" + headPic + '\'' +
                ", priority=" + priority +
                '}';
    }

    /**
     * 执行完毕后输出一下信息
     */
    @Override
    public void run() {
        // Only logs to standard output; running the message has no other effect.
        System.out.println("createTime =="+createTime+"的任务执行完毕！");
    }

    /**
     * Parcelable payload whose wire order is gameId, an award presence flag with the optional
     * amount, nickname, headPic, userId, awardType, which differs from the declaration order.
     */
    public static class HqMsgBean implements Parcelable {
        /**
         * userId
         * gameId
         * awardAmount : 中奖金额(单位：e豆)
         * awardType :  0：无，1:一望无金， 2：富甲一方， 3：腰缠万贯，4：赚的钵满盆满，5：时来运转，6：一帆风顺，7：鱼水相逢，8：春风得意
         * nickname
         * headPic
         */

        public int userId;
        public int gameId;
        public Long awardAmount;
        public int awardType;
        public String nickname;
        public String headPic;

        public HqMsgBean(){}

        /**
         * Reads must follow writeToParcel field for field; reading userId before gameId, for
         * instance, would swap the two values.
         */
        protected HqMsgBean(Parcel in) {
            gameId = in.readInt();
            // Presence byte written by writeToParcel: 0 restores a null awardAmount, any other
            // value means a long follows.
            if (in.readByte() == 0) {
                awardAmount = null;
            } else {
                awardAmount = in.readLong();
            }
            nickname = in.readString();
            headPic = in.readString();
            userId = in.readInt();
            awardType = in.readInt();
        }

        /**
         * Android's Parcelable machinery looks up this static CREATOR to rebuild single instances
         * and arrays of them.
         */
        public static final Creator<HqMsgBean> CREATOR = new Creator<HqMsgBean>() {
            @Override
            public HqMsgBean createFromParcel(Parcel in) {
                return new HqMsgBean(in);
            }

            @Override
            public HqMsgBean[] newArray(int size) {
                return new HqMsgBean[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 declares that the parcel holds no file descriptors; the fields here are only
            // numbers and strings.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(gameId);
            // A null Long cannot be unboxed for writeLong, so a flag byte goes first: 0 for null,
            // or 1 followed by the value.
            if (awardAmount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(awardAmount);
            }
            dest.writeString(nickname);
            dest.writeString(headPic);
            dest.writeInt(userId);
            dest.writeInt(awardType);
        }
    }

    /**
     * Same scheme as HqMsgBean except that the flagged awardAmount comes first, followed by
     * awardType, gameId, nickname, ranking and userId.
     */
    public static class AwardPoolReceiveAwardBean implements Parcelable{
        /**
         * awardAmount : 1  (单位：e豆)
         * awardType : 1
         * gameId : 1
         * nickname : 1
         * ranking : 1
         * userId : 1
         */

        public Long awardAmount;   //奖金（e豆）
        public int awardType;
        public int gameId;
        public String nickname;
        public int ranking;
        public int userId;

        public AwardPoolReceiveAwardBean(){}

        /**
         * Consumes the presence byte before anything else, so it only reads parcels laid out by
         * this class's own writeToParcel.
         */
        protected AwardPoolReceiveAwardBean(Parcel in) {
            if (in.readByte() == 0) {
                awardAmount = null;
            } else {
                awardAmount = in.readLong();
            }
            awardType = in.readInt();
            gameId = in.readInt();
            nickname = in.readString();
            ranking = in.readInt();
            userId = in.readInt();
        }

        public static final Creator<AwardPoolReceiveAwardBean> CREATOR = new Creator<AwardPoolReceiveAwardBean>() {
            @Override
            public AwardPoolReceiveAwardBean createFromParcel(Parcel in) {
                return new AwardPoolReceiveAwardBean(in);
            }

            @Override
            public AwardPoolReceiveAwardBean[] newArray(int size) {
                return new AwardPoolReceiveAwardBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (awardAmount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(awardAmount);
            }
            dest.writeInt(awardType);
            dest.writeInt(gameId);
            dest.writeString(nickname);
            dest.writeInt(ranking);
            dest.writeInt(userId);
        }
    }

    /**
     * Seven int fields and no nullable ones, so the parcel is just the seven ints in declaration
     * order with no flag bytes.
     */
    public static class RankingInfoBean implements Parcelable{
        public int userId;
        /**
         * 通用排行榜：周通用(1)、赛季通用(2)、公会通用(3)、联盟通用（4）
         * 细分统计排行榜：周总消费赛季所排行(5)、周总收益赛季所排行(6)、周总stake赛季所排行(7)
         */
        public int rankingType;
        public int rankingPeriod;
        public int rankingScope;
        public int rank;           //不用显示
        public int gameId;         //不用显示
        /**
         * '展示类型。1-公会直播间展示，2-联盟直播间展示，3-全部直播间展示'
         */
        public int showType;

        /**
         * Read order matches writeToParcel exactly; a new field has to be added at the same
         * position in both.
         */
        protected RankingInfoBean(Parcel in) {
            userId = in.readInt();
            rankingType = in.readInt();
            rankingPeriod = in.readInt();
            rankingScope = in.readInt();
            rank = in.readInt();
            gameId = in.readInt();
            showType = in.readInt();
        }

        public RankingInfoBean(){}

        public static final Creator<RankingInfoBean> CREATOR = new Creator<RankingInfoBean>() {
            @Override
            public RankingInfoBean createFromParcel(Parcel in) {
                return new RankingInfoBean(in);
            }

            @Override
            public RankingInfoBean[] newArray(int size) {
                return new RankingInfoBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(userId);
            dest.writeInt(rankingType);
            dest.writeInt(rankingPeriod);
            dest.writeInt(rankingScope);
            dest.writeInt(rank);
            dest.writeInt(gameId);
            dest.writeInt(showType);
        }
    }

    /**
     * 游戏收益
     */
    public static class GameGainBean implements Parcelable{
        /**
         * Four ints written and read in declaration order; amount is an int here, unlike the Long
         * award amounts of the other payloads, so it needs no null flag.
         */
        public int userId;
        public int amount;     //单位E豆
        public int type;       // 1,游戏中奖 ；2,pool中奖
        public int gameId;


        public GameGainBean(){}


        protected GameGainBean(Parcel in) {
            userId = in.readInt();
            amount = in.readInt();
            type = in.readInt();
            gameId = in.readInt();
        }

        public static final Creator<GameGainBean> CREATOR = new Creator<GameGainBean>() {
            @Override
            public GameGainBean createFromParcel(Parcel in) {
                return new GameGainBean(in);
            }

            @Override
            public GameGainBean[] newArray(int size) {
                return new GameGainBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(userId);
            dest.writeInt(amount);
            dest.writeInt(type);
            dest.writeInt(gameId);
        }

        @Override
        public String toString() {
            return "GameGainBean{" +
                    "userId=" + userId +
                    ", amount=" + amount +
                    ", type=" + type +
                    ", gameId=" + gameId +
                    '}';
        }
    }
    /**
     * 喊话消息字段
     */
    public static class ShoutInfoBean implements Parcelable{

        /**
         * userId : 被喊话的用户Id
         * contentType : 1 文字， 2 语音
         * content : 喊话内容
         * voiceLength : 语音长度
         * voiceFilePath : 语音文件路径
         */

        public String userId;
        public int contentType;
        public String content;
        public int voiceLength;
        public String voiceFilePath;

        public ShoutInfoBean(){}


        /**
         * Order is userId, contentType, content, voiceLength, voiceFilePath; writeString accepts
         * null strings, so no flag bytes are needed.
         */
        protected ShoutInfoBean(Parcel in) {
            userId = in.readString();
            contentType = in.readInt();
            content = in.readString();
            voiceLength = in.readInt();
            voiceFilePath = in.readString();
        }

        public static final Creator<ShoutInfoBean> CREATOR = new Creator<ShoutInfoBean>() {
            @Override
            public ShoutInfoBean createFromParcel(Parcel in) {
                return new ShoutInfoBean(in);
            }

            @Override
            public ShoutInfoBean[] newArray(int size) {
                return new ShoutInfoBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeInt(contentType);
            dest.writeString(content);
            dest.writeInt(voiceLength);
            dest.writeString(voiceFilePath);
        }

        /**
         * 文字喊话需要显示的内容，过长时截取
         */
        public String getDanmuContent() {
            // Only contentType 1 (text) is trimmed; any other type, such as 2 for voice, returns
            // content untouched, null included.
            if (contentType == 1) {
                // TextUtils.isEmpty is true for null as well as for an empty string, so a text
                // shout never yields null.
                if (TextUtils.isEmpty(content)) {
                    return "";
                } else {
                    // Text longer than 50 characters comes back as its first 50; an 80-character
                    // shout yields 50, a 50-character one is returned whole.
                    if (content.length() > 50) {
                        return content.substring(0,50);
                    } else {
                        return content;
                    }
                }
            } else {
                return content;
            }
        }

        @Override
        public String toString() {
            return "ShoutInfoBean{" +
                    "userId='" + userId + '\'' +
                    ", contentType=" + contentType +
                    ", content='" + content + '\'' +
                    ", voiceLength=" + voiceLength +
                    ", voiceFilePath='" + voiceFilePath + '\'' +
                    '}';
        }
    }
}
