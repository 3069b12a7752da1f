/*
 * Database class that hands out one lazily built DAO for recent products and one for search items,
 * and supplies the open callback for the recent_product and search_item tables. The callback's
 * methods create or drop both tables, record a hash in room_master_table, pass the database to the
 * listeners held in h, and check the stored schema against the expected columns. The method a
 * wraps that callback in a builder made from the configuration and returns what the
 * configuration's factory builds from it.
 */
package com.obvador.app.platform.data.room;

import androidx.room.g_2;
import androidx.room.j_2;
import androidx.room.l_2;

import com.obvador.app.platform.data.room.recent.RecentProductDao;
import com.obvador.app.platform.data.room.recent.RecentProductDao_Impl;
import com.obvador.app.platform.data.room.search.SearchItemDao;
import com.obvador.app.platform.data.room.search.SearchItemDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PoqDatabase_Impl extends PoqDatabase {
    /**
     * volatile lets the unlocked read in the getter see a fully constructed DAO published by
     * another thread.
     */
    private volatile RecentProductDao recentProductDao;
    private volatile SearchItemDao searchItemDao;

    @Override
    public RecentProductDao recentProductDao() {
        // Double-checked locking: the fast path skips the lock once the DAO is set, and the
        // re-check inside the lock stops two threads from each building one, so a single instance
        // serves this database.
        if (recentProductDao != null) {
            return recentProductDao;
        }
        synchronized (this) {
            if (recentProductDao == null) {
                recentProductDao = new RecentProductDao_Impl(this);
            }
            return recentProductDao;
        }
    }

    @Override
    public SearchItemDao searchItemDao() {
        if (searchItemDao != null) {
            return searchItemDao;
        }
        synchronized (this) {
            if (searchItemDao == null) {
                searchItemDao = new SearchItemDao_Impl(this);
            }
            return searchItemDao;
        }
    }

    protected g_2 d() {
        HashMap<String, String> shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> viewTables = new HashMap(0);
        // Both maps are empty, and the array names the same two tables that the open callback
        // creates.
        return new g_2(this, shadowTablesMap, viewTables, new String[]{"recent_product", "search_item"});
    }

    protected g.r.a.c a(androidx.room.a configuration) {
        l_2 _openCallback = new l_2(configuration, new l_2.a(3) {
            public void a(g.r.a.b _db) {
                // Each statement uses IF NOT EXISTS or OR REPLACE, so repeating it on an existing
                // file leaves the tables intact. The string stored in room_master_table is the
                // same one passed as the callback's first hash argument below.
                _db.b("CREATE TABLE IF NOT EXISTS `recent_product` (`productId` TEXT NOT NULL, `last_viewed` TEXT NOT NULL, PRIMARY KEY(`productId`))");
                _db.b("CREATE TABLE IF NOT EXISTS `search_item` (`keyword` TEXT NOT NULL, `category_id` TEXT NOT NULL, `category` TEXT, `parent_category_id` INTEGER, `parent_category_title` TEXT, `type` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, PRIMARY KEY(`keyword`, `category_id`))");
                _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '421ce70f2693c043a3ba9ae7202b5d69')");
            }

            public void b(g.r.a.b _db) {
                // Drops only the two app tables; room_master_table is left in place.
                _db.b("DROP TABLE IF EXISTS `recent_product`");
                _db.b("DROP TABLE IF EXISTS `search_item`");
            }

            protected void c(g.r.a.b _db) {
                // When h is set, each entry receives the database in list order; the size is read
                // once before the loop.
                if (PoqDatabase_Impl.this.h != null) {
                    int _size = PoqDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j_2.b) PoqDatabase_Impl.this.h.get(_i)).a(_db);
                    }
                }
            }

            public void d(g.r.a.b _db) {
                PoqDatabase_Impl.this.a_4 = _db;
                PoqDatabase_Impl.this.a(_db);
                if (PoqDatabase_Impl.this.h != null) {
                    int _size = PoqDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j_2.b) PoqDatabase_Impl.this.h.get(_i)).b(_db);
                    }
                }
            }

            protected void g(g.r.a.b _db) {
                // Each column entry gives the name, the type, a flag matching NOT NULL and the
                // primary key position. For example, productId is TEXT, required and at position
                // 1, while last_viewed is at 0 and so is not part of the key.
                HashMap<String, androidx.room.r.c.a> _columnsRecentProduct = new HashMap(2);
                _columnsRecentProduct.put("productId", new androidx.room.r.c.a("productId", "TEXT", true, 1));
                _columnsRecentProduct.put("last_viewed", new androidx.room.r.c.a("last_viewed", "TEXT", true, 0));
                HashSet<androidx.room.r.c.b> _foreignKeysRecentProduct = new HashSet(0);
                HashSet<androidx.room.r.c.d> _indicesRecentProduct = new HashSet(0);
                androidx.room.r.c _infoRecentProduct = new androidx.room.r.c("recent_product", _columnsRecentProduct, _foreignKeysRecentProduct, _indicesRecentProduct);
                androidx.room.r.c _existingRecentProduct = androidx.room.r.c.a(_db, "recent_product");
                // recent_product is compared first, and search_item is checked only when it
                // matches; a mismatch in either throws IllegalStateException with the expected and
                // found descriptions.
                if (_infoRecentProduct.equals(_existingRecentProduct)) {
                    HashMap<String, androidx.room.r.c.a> _columnsSearchItem = new HashMap(7);
                    _columnsSearchItem.put("keyword", new androidx.room.r.c.a("keyword", "TEXT", true, 1));
                    // category_id gets position 2 because it comes second in PRIMARY KEY(keyword,
                    // category_id); category and the two parent columns are nullable, hence false.
                    _columnsSearchItem.put("category_id", new androidx.room.r.c.a("category_id", "TEXT", true, 2));
                    _columnsSearchItem.put("category", new androidx.room.r.c.a("category", "TEXT", false, 0));
                    _columnsSearchItem.put("parent_category_id", new androidx.room.r.c.a("parent_category_id", "INTEGER", false, 0));
                    _columnsSearchItem.put("parent_category_title", new androidx.room.r.c.a("parent_category_title", "TEXT", false, 0));
                    _columnsSearchItem.put("type", new androidx.room.r.c.a("type", "INTEGER", true, 0));
                    _columnsSearchItem.put("date_added", new androidx.room.r.c.a("date_added", "INTEGER", true, 0));
                    HashSet<androidx.room.r.c.b> _foreignKeysSearchItem = new HashSet(0);
                    HashSet<androidx.room.r.c.d> _indicesSearchItem = new HashSet(0);
                    androidx.room.r.c _infoSearchItem = new androidx.room.r.c("search_item", _columnsSearchItem, _foreignKeysSearchItem, _indicesSearchItem);
                    androidx.room.r.c _existingSearchItem = androidx.room.r.c.a(_db, "search_item");
                    if (!_infoSearchItem.equals(_existingSearchItem)) {
                        throw new IllegalStateException("Migration didn't properly handle search_item(com.obvador.app.platform.data.room.search.RoomSearchItem).\n Expected:\n" + _infoSearchItem + "\n Found:\n" + _existingSearchItem);
                    }
                    return;
                }
                throw new IllegalStateException("Migration didn't properly handle recent_product(com.obvador.app.platform.data.room.recent.RoomRecentProduct).\n Expected:\n" + _infoRecentProduct + "\n Found:\n" + _existingRecentProduct);
            }

            public void e(g.r.a.b _db) {
            }

            public void f(g.r.a.b _db) {
                androidx.room.r.b.a(_db);
            }
        }, "421ce70f2693c043a3ba9ae7202b5d69", "9c887287fe323735802eaa888a2eadeb");
        // The open callback must be attached before the builder's a() runs, since the built value
        // is what configuration.a.a receives.
        g.r.a.c.b.a _sqliteConfigBuilder = g.r.a.c.b.a(configuration.b);
        _sqliteConfigBuilder.a(configuration.c);
        _sqliteConfigBuilder.a(_openCallback);
        return configuration.a.a(_sqliteConfigBuilder.a());
    }
}
