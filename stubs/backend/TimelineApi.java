// Stand-in backend area: posts, likes, comments, the follow and recommend feeds and post notices, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Posts by id, newest last, each with its author; likes and comments per post; notices of likes
 * and comments for each post's author. Feeds are answered newest first. A like of a post already
 * liked answers 1100, a comment already deleted 1103, a post nobody wrote 1101.
 */
public final class TimelineApi implements BackendServer.Area {

    static final int PAGE = 10;
    public static final List<JsonObject> posts = new CopyOnWriteArrayList<>();
    /** "viewer:postId" when the viewer likes the post. */
    public static final Set<String> likes = ConcurrentHashMap.newKeySet();
    public static final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<>();
    /** Notices for a user, oldest first. */
    static final Map<Integer, List<JsonObject>> notices = new ConcurrentHashMap<>();
    private static final AtomicLong clock = new AtomicLong();
    private static final AtomicLong ids = new AtomicLong();

    /** A time later than every earlier one, in ms. */
    private static long now() {
        return clock.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
    }

    /** Adds a post of [uid] with [text] and image [urls] (none: a text post); returns its id. */
    public static String addPost(int uid, String text, String... urls) {
        JsonArray images = new JsonArray();
        for (String url : urls) {
            JsonObject image = new JsonObject();
            image.addProperty("url", url);
            images.add(image);
        }
        return create(uid, text, images, 0).get("post_id").getAsString();
    }

    private static JsonObject create(int uid, String text, JsonArray images, int type) {
        JsonObject content = new JsonObject();
        content.add("images", images);
        content.addProperty("type", type);
        content.addProperty("text", text);
        if (type == 1 && images.size() > 0) {
            JsonObject video = new JsonObject();
            video.addProperty("url", images.get(0).getAsJsonObject().get("url").getAsString());
            video.addProperty("cover", "");
            content.add("video", video);
            content.add("images", new JsonArray());
        }
        JsonObject post = new JsonObject();
        post.addProperty("post_id", "p" + ids.incrementAndGet());
        post.add("content", content);
        post.addProperty("uid", uid);
        post.addProperty("create_time", now());
        post.addProperty("comment_num", 0);
        post.addProperty("like_num", 0);
        post.addProperty("is_delete", 0);
        post.addProperty("visit_count", 0);
        post.addProperty("city", "");
        posts.add(post);
        return post;
    }

    private static JsonObject post(String postId) {
        for (JsonObject post : posts) {
            if (post.get("post_id").getAsString().equals(postId)) {
                return post;
            }
        }
        throw new BackendServer.Failure(1101, "no such post: " + postId);
    }

    private static List<JsonObject> alive() {
        List<JsonObject> list = posts.stream().filter(p -> p.get("is_delete").getAsInt() == 0).collect(Collectors.toList());
        java.util.Collections.reverse(list);
        return list;
    }

    /** The post as [viewer] sees it: with its like status. */
    private static JsonObject seen(JsonObject post, int viewer) {
        JsonObject copy = post.deepCopy();
        copy.addProperty("like_status", likes.contains(viewer + ":" + post.get("post_id").getAsString()) ? 1 : 0);
        return copy;
    }

    /** A feed item: the post, its author and whether [viewer] greeted the author. */
    private static JsonObject item(JsonObject post, int viewer) {
        int author = post.get("uid").getAsInt();
        JsonObject item = new JsonObject();
        item.add("post", seen(post, viewer));
        item.add("user", UserApi.profiles.getOrDefault(author, new JsonObject()));
        item.addProperty("greet", UserApi.greets.contains(viewer + ":" + author) ? 1 : 0);
        return item;
    }

    private static JsonObject page(List<JsonObject> list, int viewer, boolean hasMore) {
        JsonArray items = new JsonArray();
        list.forEach(p -> items.add(item(p, viewer)));
        JsonObject data = new JsonObject();
        data.add("list", items);
        data.addProperty("has_more", hasMore ? 1 : 0);
        return data;
    }

    private static void notice(int to, int type, int from, JsonObject post, JsonObject comment) {
        if (to == from) {
            return;
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("seq_id", ids.incrementAndGet());
        notice.addProperty("type", type);
        notice.addProperty("create_time", now());
        notice.add("user_info", UserApi.profiles.getOrDefault(from, new JsonObject()));
        notice.add("post_detail", item(post, to));
        if (comment != null) {
            notice.add("current_comment", comment);
        }
        notices.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>()).add(notice);
        ConnApi.push(to, "post.newmsg", new JsonObject());
    }

    private static JsonObject comment(String postId, String commentId) {
        for (JsonObject comment : comments.getOrDefault(postId, List.of())) {
            if (comment.get("comment_id").getAsString().equals(commentId)) {
                return comment;
            }
        }
        return null;
    }

    private static void count(JsonObject post, String field, int delta) {
        post.addProperty(field, post.get(field).getAsInt() + delta);
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/post/recommend", call -> page(alive(), call.uid(), false));

        server.handle("api/post/follow", call -> {
            long before = Long.parseLong(call.param("page_next_id") == null ? "0" : call.param("page_next_id"));
            List<JsonObject> followed = alive().stream()
                    .filter(p -> UserApi.follows.contains(call.uid() + ":" + p.get("uid").getAsInt()))
                    .filter(p -> before <= 0 || p.get("create_time").getAsLong() < before)
                    .collect(Collectors.toList());
            List<JsonObject> list = followed.subList(0, Math.min(PAGE, followed.size()));
            JsonObject data = page(list, call.uid(), followed.size() > list.size());
            data.addProperty("next_version_id", list.isEmpty() ? before : list.get(list.size() - 1).get("create_time").getAsLong());
            return data;
        });

        server.handle("api/post/feed_list", call -> {
            int uid = Integer.parseInt(call.require("uid"));
            long before = Long.parseLong(call.require("create_time"));
            int count = Integer.parseInt(call.require("count"));
            List<JsonObject> own = alive().stream().filter(p -> p.get("uid").getAsInt() == uid).collect(Collectors.toList());
            List<JsonObject> older = own.stream()
                    .filter(p -> before <= 0 || p.get("create_time").getAsLong() < before)
                    .limit(count).collect(Collectors.toList());
            JsonObject data = page(older, call.uid(), older.size() < own.size());
            data.addProperty("all_post_count", own.size());
            return data;
        });

        server.handle("api/post/detail", call -> {
            JsonObject post = post(call.require("post_id"));
            count(post, "visit_count", 1);
            return item(post, call.uid());
        });

        server.handle("api/post/create", call -> {
            JsonObject body = call.json();
            JsonArray images = new JsonArray();
            for (JsonElement media : body.getAsJsonArray("medias")) {
                images.add(media);
            }
            String text = body.has("content") ? body.get("content").getAsString() : "";
            JsonObject post = create(call.uid(), text, images, body.get("type").getAsInt());
            // the author's followers hear of the new post
            UserApi.follows.stream().filter(f -> f.endsWith(":" + call.uid()))
                    .forEach(f -> ConnApi.push(Integer.parseInt(f.substring(0, f.indexOf(':'))), "new.follow.post", new JsonObject()));
            return seen(post, call.uid());
        });

        server.handle("api/post/delete", call -> {
            JsonObject post = post(call.require("post_id"));
            if (post.get("uid").getAsInt() != call.uid()) {
                throw new BackendServer.Failure(1102, "not the author");
            }
            post.addProperty("is_delete", 1);
            return new JsonObject();
        });

        server.handle("api/post/report", call -> {
            post(call.require("post_id"));
            return new JsonObject();
        });

        server.handle("api/post/like", call -> {
            JsonObject post = post(call.require("post_id"));
            if (!likes.add(call.uid() + ":" + call.require("post_id"))) {
                throw new BackendServer.Failure(1100, "already liked");
            }
            count(post, "like_num", 1);
            notice(post.get("uid").getAsInt(), 1, call.uid(), post, null);
            return new JsonObject();
        });

        server.handle("api/post/unlike", call -> {
            JsonObject post = post(call.require("post_id"));
            if (likes.remove(call.uid() + ":" + call.require("post_id"))) {
                count(post, "like_num", -1);
            }
            return new JsonObject();
        });

        server.handle("api/post/comments", call -> {
            String postId = call.require("post_id");
            post(postId);
            long from = Long.parseLong(call.param("from_id") == null ? "0" : call.param("from_id"));
            List<JsonObject> all = new ArrayList<>(comments.getOrDefault(postId, List.of()));
            java.util.Collections.reverse(all);
            List<JsonObject> older = all.stream().filter(c -> from <= 0 || c.get("id").getAsLong() < from)
                    .limit(PAGE).collect(Collectors.toList());
            JsonArray list = new JsonArray();
            older.forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("comments", list);
            data.addProperty("is_last", older.isEmpty() || older.get(older.size() - 1) == all.get(all.size() - 1));
            return data;
        });

        server.handle("api/post/comment/create", call -> {
            JsonObject body = call.json();
            String postId = body.get("post_id").getAsString();
            JsonObject post = post(postId);
            JsonObject user = UserApi.profiles.getOrDefault(call.uid(), new JsonObject());
            JsonObject commentUser = new JsonObject();
            commentUser.addProperty("uid", call.uid());
            commentUser.add("nick", user.get("nick"));
            commentUser.add("portrait", user.get("portrait"));
            long id = ids.incrementAndGet();
            JsonObject comment = new JsonObject();
            comment.addProperty("id", id);
            comment.addProperty("comment_id", "c" + id);
            comment.addProperty("post_id", postId);
            comment.addProperty("post_uid", post.get("uid").getAsInt());
            comment.addProperty("parent_comment_id", body.has("parent_comment_id") ? body.get("parent_comment_id").getAsString() : "");
            comment.add("comment_user", commentUser);
            comment.add("content", body.get("body"));
            comment.addProperty("create_time", now());
            comments.computeIfAbsent(postId, k -> new CopyOnWriteArrayList<>()).add(comment);
            count(post, "comment_num", 1);
            notice(post.get("uid").getAsInt(), 2, call.uid(), post, comment);
            return comment;
        });

        server.handle("api/post/comment/delete", call -> {
            String commentId = call.require("comment_id");
            for (Map.Entry<String, List<JsonObject>> entry : comments.entrySet()) {
                JsonObject comment = comment(entry.getKey(), commentId);
                if (comment != null) {
                    JsonObject post = post(entry.getKey());
                    if (comment.getAsJsonObject("comment_user").get("uid").getAsInt() != call.uid()
                            && post.get("uid").getAsInt() != call.uid()) {
                        throw new BackendServer.Failure(1102, "not the author");
                    }
                    entry.getValue().remove(comment);
                    count(post, "comment_num", -1);
                    return new JsonObject();
                }
            }
            throw new BackendServer.Failure(1103, "comment already deleted");
        });

        server.handle("api/post/notice_list", call -> {
            long from = Long.parseLong(call.param("page_id") == null ? "0" : call.param("page_id"));
            List<JsonObject> all = new ArrayList<>(notices.getOrDefault(call.uid(), List.of()));
            java.util.Collections.reverse(all);
            List<JsonObject> page = all.stream().filter(n -> from <= 0 || n.get("seq_id").getAsLong() < from)
                    .limit(PAGE).collect(Collectors.toList());
            JsonArray msgs = new JsonArray();
            page.forEach(msgs::add);
            JsonObject data = new JsonObject();
            data.add("msgs", msgs);
            boolean more = !page.isEmpty() && page.get(page.size() - 1) != all.get(all.size() - 1);
            data.addProperty("has_more", more ? 1 : 0);
            data.addProperty("next_seq_id", page.isEmpty() ? 0 : page.get(page.size() - 1).get("seq_id").getAsLong());
            return data;
        });
    }
}
