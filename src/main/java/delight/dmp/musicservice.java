package delight.dmp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started by dmp while a song plays and stopped by its stop button. */
public class musicservice extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
