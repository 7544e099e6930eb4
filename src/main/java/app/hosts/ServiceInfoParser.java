/*
 * Turns service-info JSON into a ServiceInfoModel using one shared Gson. GSON_SUPPLIER wraps the
 * builder in Suppliers.memoize and synchronizedSupplier and registers ListAdapter subclasses for
 * ArrayList of ServerUrlModel and of SwitchModel. Each ListAdapter fetches its element adapter
 * from that same shared Gson whenever it reads or writes, so both lists go through it.
 */
package app.hosts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

import app.common.lib.base.utils.function.Supplier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceInfoParser {

    public static final Supplier<Gson> GSON_SUPPLIER = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Gson>() {
        @Override
        public Gson get() {
            // registerTypeAdapter matches the exact registered type, so these adapters apply to
            // fields and values of type ArrayList of these models, not to other list types.
            return new GsonBuilder()
                    .registerTypeAdapter(new TypeToken<ArrayList<ServerUrlModel>>() {
                                         }.getType(),
                            new ListAdapter<ServerUrlModel>() {
                                @Override
                                public Class<ServerUrlModel> getElementClass() {
                                    return ServerUrlModel.class;
                                }
                            })
                    .registerTypeAdapter(new TypeToken<ArrayList<SwitchModel>>() {
                                         }.getType(),
                            new ListAdapter<SwitchModel>() {
                                @Override
                                public Class<SwitchModel> getElementClass() {
                                    return SwitchModel.class;
                                }
                            }).create();
        }
    }));

    /**
     * Any exception, such as malformed JSON, gives null, and Gson also returns null for empty
     * input, so callers see null in both cases.
     */
    public static ServiceInfoModel parseServiceInfo(String content) {
        try {
            Gson gson = ServiceInfoParser.getGsonSupplier().get();
            return gson.fromJson(content, ServiceInfoModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static Supplier<Gson> getGsonSupplier() {
        return GSON_SUPPLIER;
    }

    public abstract static class ListAdapter<T> extends TypeAdapter<List<T>> {
        public abstract Class<T> getElementClass();

        /**
         * Fetched on each call through the shared supplier rather than held, so the adapter can
         * exist before the Gson it reads from has been built.
         */
        public final TypeAdapter<T> getElementAdapter() {
            return ServiceInfoParser.getGsonSupplier().get().getAdapter(getElementClass());
        }

        @Override
        public List<T> read(JsonReader in) throws IOException {
            final ArrayList<T> list = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                T value = getElementAdapter().read(in);
                list.add(value);
            }
            in.endArray();
            return list;
        }

        @Override
        public void write(JsonWriter out, List<T> values) throws IOException {
            if (values == null) {
                return;
            }
            out.beginArray();
            for (T value : values) {
                getElementAdapter().write(out, value);
            }
            out.endArray();
        }
    }

}
