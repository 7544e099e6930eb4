/*
 * Writes FamilyModelEntity objects into the ObjectBox store. put reads every property from the
 * entity and streams them to the native cursor in four collect calls: the first opens the record
 * with flag 1, two continue it with flag 0, and the last completes it with flag 2 and returns the
 * stored id. Property ids come from FamilyModelEntity_, which also hands out the nested factory
 * the store uses to create this cursor for a transaction. Once the id is known, put binds the
 * entity to the store and writes its members relation, so those steps must stay after the final
 * collect.
 */
package com.galleza.lovemeet.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "FamilyModelEntity".
 */
final public class FamilyModelEntityCursor extends Cursor<FamilyModelEntity> {
    /**
     * Shared by all cursors of this type; getId below delegates to it, and it reads the id through
     * entity.getId().
     */
    static public final FamilyModelEntity_.FamilyModelIdGetter idGetter = FamilyModelEntity_.__ID_GETTER;

    /**
     * Passing FamilyModelEntity_.__INSTANCE gives the base cursor the entity's property and id
     * metadata; tx and cursor are the native handles the factory receives from the store.
     */
    public FamilyModelEntityCursor(Transaction tx, long cursor, BoxStore store) {
        super(tx, cursor, FamilyModelEntity_.__INSTANCE, store);
    }

    @Override
    public final long getId(FamilyModelEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(FamilyModelEntity entity) {
        String unique = entity.getUnique();
        // A property id of 0 tells the native layer to skip that slot, so a null string is left
        // unwritten instead of being stored; every string below follows the same pattern.
        int __id2 = unique != null ? FamilyModelEntityCursor.unique : 0;
        String name = entity.getName();
        int __id3 = name != null ? FamilyModelEntityCursor.name : 0;
        String portrait = entity.getPortrait();
        int __id4 = portrait != null ? FamilyModelEntityCursor.portrait : 0;
        String description = entity.getDescription();
        int __id5 = description != null ? FamilyModelEntityCursor.description : 0;
        // Flag 1 opens the record, and the key is 0 because the id is only sent with the
        // completing call; collect400000 carries exactly four string slots, filled here by unique,
        // name, portrait and description.
        collect400000(this.cursor, 0, 1, __id2, unique, __id3, name, __id4, portrait, __id5, description);
        String oName = entity.getOName();
        int __id6 = oName != null ? FamilyModelEntityCursor.oName : 0;
        String oPortrait = entity.getOPortrait();
        int __id7 = oPortrait != null ? FamilyModelEntityCursor.oPortrait : 0;
        String oBirth = entity.getOBirth();
        int __id8 = oBirth != null ? FamilyModelEntityCursor.oBirth : 0;

        long timestamp = entity.getTimestamp();
        // Numeric properties have no null case, so they always carry their real property id and
        // are always written.
        int __id9 = FamilyModelEntityCursor.timestamp;
        int fid = entity.getFid();
        int __id17 = FamilyModelEntityCursor.fid;
        int oUid = entity.getOUid();
        int __id14 = FamilyModelEntityCursor.oUid;
        int oGender = entity.getOGender();
        int __id15 = FamilyModelEntityCursor.oGender;
        int mCount = entity.getMCount();
        int __id18 = FamilyModelEntityCursor.mCount;
        int vDay = entity.getVDay();
        int __id23 = FamilyModelEntityCursor.vDay;

        // Flag 0 continues the open record. The slot order of collect313311 is three strings, one
        // byte array, three longs, three ints, one float and one double, so timestamp, fid and
        // oUid fill the long slots (the ints are widened), and oGender, mCount and vDay fill the
        // int slots; the byte array, float and double slots carry id 0.
        collect313311(this.cursor,
                0, 0,
                __id6, oName, __id7, oPortrait, __id8, oBirth, 0, null,
                __id9, timestamp, __id17, fid, __id14, oUid, __id15, oGender, __id18, mCount, __id23, vDay,
                0, 0.0f, 0, 0.0d);


        int vWeek = entity.getVWeek();
        int vTotal = entity.getVTotal();
        int mLimit = entity.getMLimit();

        int rTotal = entity.getRTotal();
        int rWeek = entity.getRWeek();
        int flTotal = entity.getFlTotal();
        int isMember = entity.isMember();

        // A continuation that carries only numbers: vWeek, vTotal and mLimit take the long slots
        // and rWeek, rTotal and flTotal the int slots, while every string, byte array, float and
        // double slot has id 0 and is skipped.
        collect313311(this.cursor,
                0, 0,
                0, null, 0, null, 0,
                null, 0, null,
                FamilyModelEntityCursor.vWeek, vWeek, FamilyModelEntityCursor.vTotal, vTotal,
                FamilyModelEntityCursor.mLimit, mLimit, FamilyModelEntityCursor.rWeek, rWeek,
                FamilyModelEntityCursor.rTotal, rTotal, FamilyModelEntityCursor.flTotal, flTotal,
                0, 0,
                0, 0);

        // For an entity not yet stored this is 0, which lets the store assign a new id in the
        // completing call; a nonzero id overwrites that record.
        long id = entity.getId();
        int __id24 = FamilyModelEntityCursor.fLevel;
        int fLevel = entity.getFLevel();
        int __id25 = FamilyModelEntityCursor.flCurrentLevelMax;
        int flCurrentLevelMax = entity.getFlCurrentLevelMax();
        int __id26 = FamilyModelEntityCursor.isMember;
        int __id19 = FamilyModelEntityCursor.status;
        int status = entity.getStatus();
        int __id22 = FamilyModelEntityCursor.isSignIn;
        int isSignIn = entity.isSignIn();
        int __id21 = FamilyModelEntityCursor.role;
        int role = entity.getRole();

        // Flag 2 completes the record opened with flag 1. fLevel, flCurrentLevelMax and isMember
        // take the long slots and role, isSignIn and status the int slots; the returned id
        // replaces the local value.
        id = collect313311(this.cursor, id, 2,

                0, null, 0, null, 0, null, 0, null,
                __id24, fLevel, __id25, flCurrentLevelMax, __id26,
                isMember, __id21, role, __id22, isSignIn, __id19, status,

                0, 0, 0, 0);
        // The id must be set before the relation step below, because the links for the members
        // list refer to this entity's id.
        entity.setId(id);
        // Sets the store reference so the entity's relations can be resolved through it later.
        attachEntity(entity);
        // Writes any pending changes of the members list to the database in this same transaction,
        // with FamilyMemberEntity as the target type.
        checkApplyToManyToDb(entity.members, FamilyMemberEntity.class);
        return id;
    }

    /**
     * Also callable on its own to bind an entity that did not pass through put.
     */
    public final void attachEntity(FamilyModelEntity entity) {
        entity.__boxStore = this.boxStoreForEntities;
    }

    /**
     * Instance handed out by FamilyModelEntity_.__CURSOR_FACTORY; the store calls createCursor
     * whenever a transaction needs a cursor for this entity.
     */
    @Internal
    static public final class FamilyModelCursorFactory implements CursorFactory<FamilyModelEntity> {
        @Override
        public Cursor<FamilyModelEntity> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new FamilyModelEntityCursor(tx, cursor, boxStoreForEntities);
        }
    }
    /**
     * Property ids are looked up once from FamilyModelEntity_, and put writes by these ids rather
     * than by position: for example, oBirth is the twelfth property but has id 25.
     */
    static public final int unique = FamilyModelEntity_.unique.id;
    static public final int fid = FamilyModelEntity_.fid.id;
    static public final int timestamp = FamilyModelEntity_.timestamp.id;
    static public final int name = FamilyModelEntity_.name.id;
    static public final int portrait = FamilyModelEntity_.portrait.id;
    static public final int description = FamilyModelEntity_.description.id;
    static public final int oUid = FamilyModelEntity_.oUid.id;
    static public final int oName = FamilyModelEntity_.oName.id;
    static public final int oGender = FamilyModelEntity_.oGender.id;
    static public final int oPortrait = FamilyModelEntity_.oPortrait.id;
    static public final int oBirth = FamilyModelEntity_.oBirth.id;
    static public final int mCount = FamilyModelEntity_.mCount.id;
    static public final int vDay = FamilyModelEntity_.vDay.id;
    static public final int vWeek = FamilyModelEntity_.vWeek.id;
    static public final int vTotal = FamilyModelEntity_.vTotal.id;
    static public final int mLimit = FamilyModelEntity_.mLimit.id;
    static public final int rWeek = FamilyModelEntity_.rWeek.id;
    static public final int rTotal = FamilyModelEntity_.rTotal.id;
    static public final int flTotal = FamilyModelEntity_.flTotal.id;
    static public final int fLevel = FamilyModelEntity_.fLevel.id;
    static public final int flCurrentLevelMax = FamilyModelEntity_.flCurrentLevelMax.id;
    static public final int isMember = FamilyModelEntity_.isMember.id;
    static public final int role = FamilyModelEntity_.role.id;
    static public final int isSignIn = FamilyModelEntity_.isSignIn.id;
    static public final int status = FamilyModelEntity_.status.id;
}
