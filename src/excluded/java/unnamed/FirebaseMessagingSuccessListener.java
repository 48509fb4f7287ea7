/*
 * Success callback for one FirebaseMessaging instance whose mode picks how the task result is
 * read. Mode 0 treats the result as a TopicsSyncManager and syncs only when messaging.f.j() is
 * true; any other mode treats it as a CloudMessage.
 */
package unnamed;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseMessagingSuccessListener implements OnSuccessListener {
    public final int mode;

    public final FirebaseMessaging messaging;

    public FirebaseMessagingSuccessListener(FirebaseMessaging firebaseMessaging, int mode) {
        this.mode = mode;
        this.messaging = firebaseMessaging;
    }

    @Override 
    public final void onSuccess(Object result) {
        FirebaseMessaging reference = this.messaging;
        switch (this.mode) {
            case 0:
                TopicsSyncManager topicsSyncManager = (TopicsSyncManager) result;
                if (reference.f.j()) {
                    topicsSyncManager.syncIfNeeded();
                }
                return;
            default:
                CloudMessage message = (CloudMessage) result;
                // A null message is ignored; otherwise its d field is logged before messaging.e()
                // runs.
                if (message != null) {
                    CloudMessageLogger.log(message.d);
                    reference.e();
                }
                return;
        }
    }
}
