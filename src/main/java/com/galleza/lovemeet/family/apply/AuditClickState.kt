package com.galleza.lovemeet.family.apply

/** The batch handling that a confirmed reject-all acts for. */
internal class AuditClickState(val owner: BatchHandleClickListener)
