/*
 * Wraps the greenDAO IMChatStateDao from the DBUtils session to insert, look up by message id,
 * update and clear chat state rows.
 */
package com.evmevex.ready.base.dbUtils;

import android.content.Context;

import com.evmevex.ready.base.utils.DBUtils;
import com.evmevex.ready.gen.IMChatStateDao;
import com.evmevex.ready.jsonbean.IMChatState;

public class IMChatStateDBUtils {

    private IMChatStateDao imChatStateDao;
    private String tag = getClass().getSimpleName();

    public IMChatStateDBUtils(Context context) {
        if (imChatStateDao == null) {
            imChatStateDao = DBUtils.getInstance(context).getDaoSession().getIMChatStateDao();
        }
    }

    public long insert(IMChatState chatState) {
        // Returns the row id that greenDAO assigns to the inserted entity.
        return imChatStateDao.insert(chatState);
    }

    /**
     * 根据id在数据库中查找该信息
     * 如果第一次创建，则必没有该信息，查出来是一个null
     *
     * @param imMessageId
     * @return
     */
    public IMChatState findById(int imMessageId) {
        // Filters on the MessageId column, not the primary key; unique() yields one match or null,
        // and greenDAO throws if several rows share the id.
        return (IMChatState) imChatStateDao.queryBuilder()
                .where(IMChatStateDao.Properties.MessageId.eq(imMessageId))
                .unique();
    }

    public void update(IMChatState bean) {
        // The bean must already carry the key of an existing row for the update to apply.
        imChatStateDao.update(bean);
    }


    /**
     * 删除所有记录
     */
    public void deleteAll() {
        imChatStateDao.deleteAll();
    }

}
