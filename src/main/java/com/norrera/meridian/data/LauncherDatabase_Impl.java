package com.norrera.meridian.data;

import C.OpenHelperCallback;

import V.DatabaseConfiguration;
import V.InvalidationTracker;
import V.OpenHelperConfig;

import Z.SupportOpenHelper;

import a0.FrameworkOpenHelper;

import android.content.Context;

import app.data.entity.LauncherDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LauncherDatabase_Impl extends LauncherDatabase {
    public volatile LauncherDao itemDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // The five table names tracked for change notifications; a query on a table missing here
        // will not be refreshed.
        return new InvalidationTracker(this, hashMap, hashMap2, "items", "screens", "overrides", "drawer_groups", "drawer_group_members");
    }

    @Override
    public final SupportOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        OpenHelperCallback openHelperCallback = new OpenHelperCallback(21, this);
        OpenHelperConfig openHelperConfig = new OpenHelperConfig();
        // Schema version 4 matches the last migration target, MIGRATION_3_4.
        openHelperConfig.version = 4;
        openHelperConfig.configuration = databaseConfiguration;
        openHelperConfig.callback = openHelperCallback;
        Context context = databaseConfiguration.context;
        return new FrameworkOpenHelper(context, "meridian.db", openHelperConfig);
    }

    @Override // com.norrera.meridian.data.LauncherDatabase
    public final List createAutoMigrations(LinkedHashMap map) {
        return new ArrayList();
    }

    @Override // com.norrera.meridian.data.LauncherDatabase
    public final Set getRequiredTypeConverters() {
        return new HashSet();
    }

    @Override // com.norrera.meridian.data.LauncherDatabase
    public final Map getDaoDependencies() {
        HashMap hashMap = new HashMap();
        java.util.List list = Collections.EMPTY_LIST;
        // LauncherDao is registered with an empty list of type-converter dependencies.
        hashMap.put(LauncherDao.class, list);
        return hashMap;
    }

    @Override // com.norrera.meridian.data.LauncherDatabase
    public final LauncherDao getItemDao() {
        LauncherDao launcherDao;
        if (this.itemDao != null) {
            return this.itemDao;
        }
        synchronized (this) {
            if (this.itemDao == null) {
                this.itemDao = new LauncherDao(this);
            }
            launcherDao = this.itemDao;
        }
        return launcherDao;
    }
}
