package com.norrera.meridian.data;

import C0.DefaultSets;
import C0.EmptyList;
import C0.EmptyMap;

import D0.IconPackProvider;

import S.TaskExecutor;

import V.DatabaseConfiguration;
import V.DelegatingOpenHelper;
import V.InvalidationTracker;

import Z.SupportOpenHelper;
import Z.SupportQuery;

import a0.SupportDatabase;

import app.data.entity.LauncherDao;
import app.data.entity.Placement;

import P0.Intrinsics;

import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base for the launcher's Room-style database; subclasses supply the invalidation tracker, open
 * helper and DAO.
 */
public abstract class LauncherDatabase {

    public static final IconPackProvider migrationLock = new IconPackProvider(21);

    /**
     * Volatile so a fully built singleton is seen by every thread that reads it.
     */
    public static volatile LauncherDatabase instance;

    public static final Placement MIGRATION_1_2 = new Placement(1, 2, 0);

    public static final Placement MIGRATION_2_3 = new Placement(2, 3, 1);

    public static final Placement MIGRATION_3_4 = new Placement(3, 4, 2);

    public final InvalidationTracker invalidationTracker;

    public TaskExecutor internalQueryExecutor;

    public final LinkedHashMap migrationSpecs;

    public SupportOpenHelper internalOpenHelper;

    public final ReentrantReadWriteLock lock;

    public final ThreadLocal transactionContext;

    public ArrayList typeConverters;

    /**
     * Volatile so threads read the latest opened database handle without taking a lock.
     */
    public volatile SupportDatabase database;

    public final LinkedHashMap converters;

    public LauncherDatabase() {
        invalidationTracker = createInvalidationTracker();
        migrationSpecs = new LinkedHashMap();
        lock = new ReentrantReadWriteLock();
        transactionContext = new ThreadLocal();
        Map synchronizedMap = Collections.synchronizedMap(new LinkedHashMap());
        Intrinsics.checkNotNullExpressionValue(synchronizedMap, "synchronizedMap(mutableMapOf())");
        converters = new LinkedHashMap();
    }

    /**
     * Walks the chain of delegating open helpers until one is an instance of klass; returns null
     * when none matches.
     */
    public static Object findDelegate(Class klass, SupportOpenHelper openHelper) {
        if (klass.isInstance(openHelper)) {
            return openHelper;
        }
        if (openHelper instanceof DelegatingOpenHelper) {
            return findDelegate(klass, ((DelegatingOpenHelper) openHelper).getDelegate());
        }
        return null;
    }

    /**
     * Throws only when called on the main looper's thread; every other thread passes.
     */
    public final void assertNotMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            return;
        }
        throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
    }

    /**
     * Passes when the writable database is already in a transaction, or when no transaction
     * context is bound to this thread.
     */
    public final void assertNotInTransaction() {
        if (getOpenHelper().getWritableDatabase().inTransaction() || transactionContext.get() == null) {
            return;
        }
        throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }

    public final void finishTransaction() {
        assertNotMainThread();
        assertNotMainThread();
        // Triggers are synced before the transaction opens so changes inside it are recorded for
        // invalidation.
        SupportDatabase db = getOpenHelper().getWritableDatabase();
        invalidationTracker.syncTriggers(db);
        // With write-ahead logging a non-exclusive transaction lets readers continue during the
        // write.
        if (db.isWriteAheadLoggingEnabled()) {
            db.beginTransactionNonExclusive();
        } else {
            db.beginTransaction();
        }
    }

    public abstract InvalidationTracker createInvalidationTracker();

    public abstract SupportOpenHelper createOpenHelper(DatabaseConfiguration config);

    public List createAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        Intrinsics.checkNotNullParameter(autoMigrationSpecs, "autoMigrationSpecs");
        return EmptyList.INSTANCE;
    }

    /**
     * Throws if read before internalOpenHelper has been assigned.
     */
    public final SupportOpenHelper getOpenHelper() {
        SupportOpenHelper supportOpenHelper = internalOpenHelper;
        if (supportOpenHelper != null) {
            return supportOpenHelper;
        }
        Intrinsics.throwUninitializedPropertyAccessException("internalOpenHelper");
        throw null;
    }

    public Set getRequiredTypeConverters() {
        return DefaultSets.INSTANCE;
    }

    public Map getDaoDependencies() {
        return EmptyMap.INSTANCE;
    }

    /**
     * Ends the current transaction; the refresh is queued only once the outermost transaction has
     * closed.
     */
    public final void refreshInvalidationTracker() {
        getOpenHelper().getWritableDatabase().endTransaction();
        if (getOpenHelper().getWritableDatabase().inTransaction()) {
            return;
        }
        InvalidationTracker invalidationTracker = this.invalidationTracker;
        // compareAndSet makes sure at most one refresh is queued however many transactions end at
        // the same time.
        if (invalidationTracker.pendingRefresh.compareAndSet(false, true)) {
            TaskExecutor taskExecutor = invalidationTracker.database.internalQueryExecutor;
            if (taskExecutor != null) {
                taskExecutor.execute(invalidationTracker.refreshRunnable);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("internalQueryExecutor");
                throw null;
            }
        }
    }

    /**
     * Not allowed on the main thread, nor on a thread carrying a transaction context while no
     * transaction is open.
     */
    public final Cursor query(SupportQuery query) {
        assertNotMainThread();
        assertNotInTransaction();
        return getOpenHelper().getWritableDatabase().query(query);
    }

    public final void closeDatabase() {
        getOpenHelper().getWritableDatabase().setTransactionSuccessful();
    }

    public abstract LauncherDao getItemDao();
}
