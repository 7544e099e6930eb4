/*
 * Writes FamilyRelationEntity objects to the store in a single native call. put gathers one string
 * and five numeric properties and sends them with flag 3, which opens and completes the record at
 * once, then stores the returned id on the entity. The nested factory is referenced from
 * FamilyRelationEntity_ and creates this cursor for each transaction.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "FamilyRelationEntity".
 */
public final class FamilyRelationEntityCursor extends Cursor<FamilyRelationEntity> {
    /**
     * Instance held by FamilyRelationEntity_.__CURSOR_FACTORY; the store calls it when a
     * transaction needs a cursor.
     */
    @Internal
    static public final class FamilyRelationCursorFactory implements CursorFactory<FamilyRelationEntity> {
        @Override
        public Cursor<FamilyRelationEntity> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new FamilyRelationEntityCursor(tx, cursor, boxStoreForEntities);
        }
    }

    /**
     * Property ids are cached from FamilyRelationEntity_ so that put can write by id.
     */
    public final static int unique = FamilyRelationEntity_.unique.id;

    public final static int fid = FamilyRelationEntity_.fid.id;

    public final static int timestamp = FamilyRelationEntity_.timestamp.id;

    public final static int uid = FamilyRelationEntity_.uid.id;

    public final static int status = FamilyRelationEntity_.status.id;

    public final static int signin = FamilyRelationEntity_.signin.id;

    public FamilyRelationEntityCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, FamilyRelationEntity_.__INSTANCE, boxStoreForEntities);
    }

    public static final FamilyRelationEntity_.FamilyRelationIdGetter idGetter = FamilyRelationEntity_.__ID_GETTER;

    @Override
    public final long getId(FamilyRelationEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(FamilyRelationEntity entity) {
        String unique = entity.getUnique();
        // A null unique is sent with property id 0, so it is skipped rather than written.
        int __id2 = unique != null ? FamilyRelationEntityCursor.unique : 0;

        long timestamp = entity.getTimestamp();
        int __id6 = FamilyRelationEntityCursor.timestamp;
        int fid = entity.getFid();
        int __id5 = FamilyRelationEntityCursor.fid;
        int uid = entity.getUid();
        int __id3 = FamilyRelationEntityCursor.uid;
        int status = entity.getStatus();
        int __id4 = FamilyRelationEntityCursor.status;
        int signin = entity.getSignin();
        int __id7 = FamilyRelationEntityCursor.signin;

        // A value of 0 asks the store to assign a new id; otherwise the existing record is
        // overwritten.
        long id = entity.getId();

        // Flag 3 combines the opening and completing flags, and one call is enough because every
        // value fits its slots: unique takes a string slot, timestamp, fid and uid the three long
        // slots, and status and signin two of the three int slots.
        id = collect313311(cursor, id, 3,

                __id2, unique, 0, null, 0, null, 0, null,
                __id6, timestamp, __id5, fid, __id3, uid, __id4, status, __id7, signin, 0, 0,

                0, 0, 0, 0);
        // Writing the returned id back means a new entity knows its id after put.
        entity.setId(id);
        return id;
    }
}
