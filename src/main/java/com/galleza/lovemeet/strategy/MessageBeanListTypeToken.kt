package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.MessageBean
import com.google.gson.reflect.TypeToken

// Gson type of a message list
class MessageBeanListTypeToken : TypeToken<List<MessageBean>>()
