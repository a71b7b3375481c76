package com.samsung.android.app.galaxyregistry.registrywizard.provider;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One recorded change of a setting: its key, the values before and after, the package that made
 * it and the time in milliseconds.
 */
@Entity(tableName = "registry")
public class RegistryData {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String key;
    public String oldvalue;
    public String newvalue;
    public String packagename;
    public long timestamp;
}
