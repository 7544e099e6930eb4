/*
 * Lazily parses one ServiceInfoModel from a HostConfigLoader source, keeps it, and looks up
 * switches in it. getServiceInfo parses source.read() on first use; clear drops the model and
 * clears the source so the next read parses again. The DebugFlags checks run only when debug flags
 * are enabled and do not change what is returned. The synchronized methods share the instance
 * lock, so parsing and lookups don't interleave.
 */
package app.hosts;

import android.text.TextUtils;

import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

import app.common.lib.base.utils.ObjectUtils;
import track.core.util.CollectionUtils;
import app.core.common.store.HostConfigLoader;
import app.common.lib.module.debug.DebugFlags;

import java.util.Collection;
import java.util.List;

/**
 * Caches the list of URLs and Switches
 */
public class ServiceInfoCache {
    public final HostConfigLoader.Source source;

    public ServiceInfoModel serviceInfo = null;

    public ServiceInfoCache(HostConfigLoader.Source source) {
        this.source = source;
    }

    /**
     * Valid means the model has at least one switch or at least one server; a null model, or both
     * lists empty, is invalid.
     */
    public final boolean isValid(ServiceInfoModel serviceInfoModel) {
        if (serviceInfoModel == null) {
            return false;
        }

        if (!CollectionUtils.isEmpty(serviceInfoModel.switchs)) {
            return true;
        }

        return !CollectionUtils.isEmpty(serviceInfoModel.servers);
    }


    /**
     * ServiceInfoParser returns null on bad input, so serviceInfo stays null and the next call
     * tries to parse again.
     */
    public synchronized ServiceInfoModel getServiceInfo() {

        if(DebugFlags.enabled) {
            if(serviceInfo != null) {
                DebugFlags.expect(isValid(serviceInfo));
            }
        }

        if (serviceInfo == null) {
            serviceInfo = ServiceInfoParser.parseServiceInfo(source.read());
        }

        if (DebugFlags.enabled) {
            DebugFlags.assertTrue(serviceInfo != null);
            DebugFlags.assertTrue(isValid(serviceInfo));
        }
        return serviceInfo;
    }


    /**
     * Returns "" only when no model could be parsed; otherwise the model's logId as it is, which
     * may be null.
     */
    public String getLogId() {
        ServiceInfoModel model = getServiceInfo();
        if(DebugFlags.enabled) {
            DebugFlags.expect(model != null);
        }

        if (model == null) {
            return "";
        } else {
            String logId = model.logId;
            if (DebugFlags.enabled) {
                DebugFlags.assertTrue(logId != null);
            }
            return logId;
        }
    }

    /**
     * Returns the first switch whose name equals key, or null when the list is null or nothing
     * matches; when no model could be parsed it returns a new SwitchModel built from key instead
     * of null.
     */
    public synchronized SwitchModel getSwitch(final String key) {
        if (DebugFlags.enabled) {
            DebugFlags.require(!TextUtils.isEmpty(key));
        }

        final ServiceInfoModel serviceInfo = getServiceInfo();
        if (DebugFlags.enabled) {
            DebugFlags.expect(serviceInfo != null);
        }
        if (serviceInfo == null) {
            return new SwitchModel(key);
        }

        final List<SwitchModel> switchs = serviceInfo.switchs;
        if (DebugFlags.enabled) {
            DebugFlags.expect(!CollectionUtils.isEmpty(switchs));
        }
        final SwitchModel switchModel = switchs == null ? null : findFirst(switchs,
                new Predicate<SwitchModel>() {
                    @Override
                    public boolean apply(SwitchModel switchModel) {
                        return ObjectUtils.equal(switchModel.name, key);
                    }
                });
        DebugFlags.reportIf(switchModel == null, "没有发现和key: %s 相关的ServiceInfo 开关配置", key);
        return switchModel;
    }


    public synchronized void clear() {
        serviceInfo = null;
        source.clear();
        if(DebugFlags.enabled) {
            DebugFlags.assertTrue(getServiceInfo() != null);
        }
    }

    /**
     * Linear scan returning the first match in iteration order, or null for an empty collection or
     * no match; the collection must not be null.
     */
    public static <T> T findFirst(Collection<T> collection, Predicate<T> predicate) {
        for (T item : collection) {
            if (predicate.apply(item)) {
                return item;
            }
        }
        return null;
    }

    public interface Predicate<T> {
        boolean apply(T item);
    }
}
