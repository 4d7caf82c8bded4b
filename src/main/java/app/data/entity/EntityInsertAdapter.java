package app.data.entity;

import V.d;

import a0.j_2;

import com.norrera.meridian.data.LauncherDatabase;

/**
 * kind selects both the insert SQL and the matching bind order in e; both switches must change
 * together.
 */
public final class EntityInsertAdapter extends d {

    public final int kind;

    public EntityInsertAdapter(LauncherDatabase db, int kind) {
        this.kind = kind;
        // kind must be assigned before super runs, since c reads it.
        super(db);
    }

    @Override
    public final String c() {
        switch(kind) {
            case 0:
                // nullif turns an id of 0 into NULL so the row gets a generated id; ABORT makes a
                // duplicate id fail.
                return "INSERT OR ABORT INTO `items` (`id`,`container`,`screenId`,`cellX`,`cellY`,`spanX`,`spanY`,`itemType`,`component`,`shortcutPackage`,`shortcutId`,`userSerial`,`appWidgetId`,`rank`,`title`,`customIcon`,`customIntent`,`swipeUri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                return "INSERT INTO `overrides` (`component`,`userSerial`,`label`,`iconPath`,`swipeUri`) VALUES (?,?,?,?,?)";
            case 2:
                return "INSERT INTO `drawer_group_members` (`groupId`,`component`,`userSerial`) VALUES (?,?,?)";
            case 3:
                return "INSERT OR ABORT INTO `drawer_groups` (`id`,`groupType`,`name`,`color`,`rank`,`icon`) VALUES (nullif(?, 0),?,?,?,?,?)";
            case 4:
            default:
                // Any kind other than 0 to 3 inserts into screens.
                return "INSERT OR ABORT INTO `screens` (`id`,`screenRank`) VALUES (nullif(?, 0),?)";
        }
    }

    @Override
    public final void e(j_2 stmt, Object entity) {
        switch(kind) {
            case 0:
                ItemEntity item = (ItemEntity) entity;
                stmt.g(1, item.id);
                stmt.g(2, item.container);
                stmt.g(3, item.screenId);
                stmt.g(4, item.cellX);
                stmt.g(5, item.cellY);
                stmt.g(6, item.spanX);
                stmt.g(7, item.spanY);
                stmt.g(8, item.itemType);
                if (item.component == null) {
                    stmt.a(9);
                } else {
                    stmt.f(9, item.component);
                }
                if (item.shortcutPackage == null) {
                    stmt.a(10);
                } else {
                    stmt.f(10, item.shortcutPackage);
                }
                if (item.shortcutId == null) {
                    stmt.a(11);
                } else {
                    stmt.f(11, item.shortcutId);
                }
                stmt.g(12, item.userSerial);
                stmt.g(13, item.appWidgetId);
                stmt.g(14, item.rank);
                if (item.title == null) {
                    stmt.a(15);
                } else {
                    stmt.f(15, item.title);
                }
                if (item.customIcon == null) {
                    stmt.a(16);
                } else {
                    stmt.f(16, item.customIcon);
                }
                if (item.customIntent == null) {
                    stmt.a(17);
                } else {
                    stmt.f(17, item.customIntent);
                }
                if (item.swipeUri == null) {
                    stmt.a(18);
                } else {
                    stmt.f(18, item.swipeUri);
                }
                break;
            case 1:
                OverrideEntity over = (OverrideEntity) entity;
                // component is bound without a null check; the constructor already rejects null.
                stmt.f(1, over.component);
                stmt.g(2, over.userSerial);
                if (over.label == null) {
                    stmt.a(3);
                } else {
                    stmt.f(3, over.label);
                }
                if (over.iconPath == null) {
                    stmt.a(4);
                } else {
                    stmt.f(4, over.iconPath);
                }
                if (over.swipeUri == null) {
                    stmt.a(5);
                } else {
                    stmt.f(5, over.swipeUri);
                }
                break;
            case 2:
                DrawerGroupMemberEntity dgme = (DrawerGroupMemberEntity) entity;
                stmt.g(1, dgme.groupId);
                stmt.f(2, dgme.component);
                stmt.g(3, dgme.userSerial);
                break;
            case 3:
                DrawerGroupEntity dge = (DrawerGroupEntity) entity;
                stmt.g(1, dge.id);
                stmt.g(2, dge.groupType);
                stmt.f(3, dge.name);
                stmt.g(4, dge.color);
                stmt.g(5, dge.rank);
                stmt.f(6, dge.icon);
                break;
            case 4:
            default:
                ScreenEntity screen = (ScreenEntity) entity;
                stmt.g(1, screen.id);
                stmt.g(2, screen.rank);
                break;
        }
    }
}
