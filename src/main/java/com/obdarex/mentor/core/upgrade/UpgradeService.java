/*
 * Android service that starts the upgrade download from an Intent carrying UpgradeOutputParams
 * under "upgradeOutputParams". The failure notifications build Intents of this kind. It clears the
 * manager's listener so outcomes appear only as notifications. It returns START_REDELIVER_INTENT
 * when it receives a null intent, and ignores an intent that carries no params.
 */
package com.obdarex.mentor.core.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 升级服务
 * Description: 相应升级事件
 */
public class UpgradeService extends Service {


	private UpgradeOutputParams outputParams;

	public UpgradeService() {
		super();
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {

		if (intent == null) {
			return Service.START_REDELIVER_INTENT;
		}
		outputParams = (UpgradeOutputParams) intent.getSerializableExtra("upgradeOutputParams");
		if (outputParams != null) {
			UpgradeManager manager = UpgradeManager.getInstance(outputParams);
			manager.setListener(null);
			manager.startDownload();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
