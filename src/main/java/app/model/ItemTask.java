package app.model;

import android.content.ComponentName;

import app.data.entity.LauncherDao;
import app.data.entity.ModelTransaction;

import com.norrera.meridian.data.LauncherDatabase;

public final class ItemTask implements O0.a_2 {

    public final LauncherItem item;
    public final AllAppsModel workspace;
    public final int kind;

    public ItemTask(AllAppsModel workspace, LauncherItem item, int i) {
        this.kind = i;
        this.workspace = workspace;
        this.item = item;
    }

    @Override
    public final Object b() {
        // kind selects the action: 0 save, 1 delete, 2 insert, 3 update with overrides, anything
        // else a plain update.
        switch (this.kind) {
            case 0:
                ((AllAppsModel) this.workspace).repository.saveItem((LauncherItem) this.item);
                return B0.g_2.c;
            case 1:
                AllAppsModel workspace2 = (AllAppsModel) this.workspace;
                workspace2.repository.deleteItem((LauncherItem) this.item);
                workspace2.publishModel();
                return B0.g_2.c;
            case 2:
                AllAppsModel workspace3 = (AllAppsModel) this.workspace;
                ModelTransaction modelTransaction = workspace3.repository;
                LauncherItem item = (LauncherItem) this.item;
                modelTransaction.insertItem(item);
                // Clearing the cached model makes publishModel build a fresh one that includes the
                // new item.
                workspace3.model = null;
                workspace3.publishModel();
                return B0.g_2.c;
            case 3:
                AllAppsModel workspace = (AllAppsModel) this.workspace;
                ModelTransaction modelTransaction2 = workspace.repository;
                LauncherItem item2 = (LauncherItem) this.item;
                modelTransaction2.updateItem(item2);
                ModelTransaction modelTransaction3 = workspace.repository;
                long j = item2.id;
                String str = item2.intentUri;
                ComponentName componentName = item2.targetComponent;
                String flattenToString = componentName != null ? componentName.flattenToString() : null;
                String str2 = item2.iconUri;
                LauncherDao launcherDao2 = modelTransaction3.dao;
                LauncherDatabase launcherDatabase2 = launcherDao2.database;
                // Parameters 1 to 3 are intent URI, flattened target component and icon URI, each
                // bound as SQL NULL when absent; 4 is the item id.
                launcherDatabase2.b();
                V.s_2 connectionPool2 = launcherDao2.deleteAllOverridesAdapter;
                a0.j_2 acquire2 = connectionPool2.a();
                if (str == null) {
                    acquire2.a(1);
                } else {
                    acquire2.f(1, str);
                }
                if (flattenToString == null) {
                    acquire2.a(2);
                } else {
                    acquire2.f(2, flattenToString);
                }
                if (str2 == null) {
                    acquire2.a(3);
                } else {
                    acquire2.f(3, str2);
                }
                acquire2.g(4, j);
                // The statement runs in its own transaction; the statement is always returned to
                // the pool, even if execution throws.
                try {
                    launcherDatabase2.c();
                    try {
                        acquire2.c();
                        launcherDatabase2.l();
                    } finally {
                        launcherDatabase2.j();
                    }
                } finally {
                    connectionPool2.d(acquire2);
                }
                workspace.publishModel();
                return B0.g_2.c;
            default:
                ((AllAppsModel) this.workspace).repository.updateItem((LauncherItem) this.item);
                return B0.g_2.c;
        }
    }
}
