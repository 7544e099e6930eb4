package com.galleza.lovemeet

// bound reference to the activity's voice recorder property
val IMMessageListActivity.voiceRecordProperty get() = this::voiceRecord
