package app.entity;

import com.cynorex.message.entity.ConversationEntity_;
import com.cynorex.message.entity.MessageEntity_;
import com.cynorex.message.entity.SearchEntity_;

import io.objectbox.BoxStoreBuilder;

/**
 * The model of a user's chat store: messages, conversations and search entries.
 */
public class AppObjectBox {

    public static BoxStoreBuilder builder() {
        return new BoxStoreBuilder()
                .entity(MessageEntity_.__INSTANCE)
                .entity(ConversationEntity_.__INSTANCE)
                .entity(SearchEntity_.__INSTANCE);
    }
}
