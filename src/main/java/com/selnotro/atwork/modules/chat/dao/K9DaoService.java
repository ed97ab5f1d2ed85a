/*
 * Looks up a K9Account by account UUID on the inherited database executor and reports the outcome
 * on the main thread through onPostExecute.
 */
package com.selnotro.atwork.modules.chat.dao;

import android.os.AsyncTask;

import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.K9Repository;
import com.selnotro.atwork.infrastructure.model.email.K9Account;

public class K9DaoService extends BaseDbService {
    private static final String TAG = K9DaoService.class.getSimpleName();
    private static K9DaoService sInstance = new K9DaoService();

    private K9DaoService() {

    }

    public static K9DaoService getInstance() {
        return sInstance;
    }

    public void getK9AccountByAccountUUID(String accountUUID, onK9AccountListener listener) {
        new AsyncTask<Void, Void, K9Account>() {
            @Override
            protected K9Account doInBackground(Void[] params) {
                return K9Repository.getInstance().getK9AccountByAccountUUID(accountUUID);
            }

            @Override
            protected void onPostExecute(K9Account k9Account) {
                super.onPostExecute(k9Account);
                // A null lookup result is treated as failure. The early return means exactly one
                // of the two listener callbacks fires for each lookup.
                if(k9Account == null) {
                    listener.onK9AccountFail();
                    return;
                }
                listener.onK9AccountSuccess(k9Account);

            }
        }.executeOnExecutor(mDbExecutor);
    }


    /**
     * onK9AccountFail carries no reason, so a missing account cannot be told apart from any other
     * cause of a null result.
     */
    public interface onK9AccountListener {
        void onK9AccountSuccess(K9Account k9Account);

        void onK9AccountFail();

    }


}
