package com.samsung.android.app.galaxyregistry.registrywizard.provider;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A subscription to changes of one key; title is the setting's title shown in the notification.
 */
@Entity(tableName = "notification")
public class NotificationData {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String key;
    public String title;
}
