/*
 * Reads configuration from the Consul key/value store, where keys take the form
 * module/environment/key. loadAll does a prefix scan and returns keys relative to
 * module/environment, so they keep the requested prefix. get reads one exact key and returns null
 * when it is absent.
 */
package la.renzhen.rtpt.config.source;

import com.ecwid.consul.transport.TLSConfig;
import com.ecwid.consul.v1.ConsulClient;
import com.ecwid.consul.v1.Response;
import com.ecwid.consul.v1.kv.model.GetValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.renzhen.rtpt.config.ConfigurationSource;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ConsulConfigurationSource implements ConfigurationSource {
    ConsulClient client = null;
    String module;

    public ConsulConfigurationSource(String host, int port, String module, TLSConfig tlsConfig) {
        // Without a TLS config the client is built with only host and port.
        if (tlsConfig == null) {
            client = new ConsulClient(host, port);
        } else {
            client = new ConsulClient(host, port, tlsConfig);
        }
        this.module = module;
    }

    @Override
    public Map<String, String> loadAll(String environment, String prefix) {
        if (prefix == null) {
            prefix = "";
        }
        Map<String, String> values = new HashMap<>();
        // Example: module "app", environment "prod" and prefix "db" scan "app/prod/db", which also
        // matches keys such as "app/prod/dbx".
        String keyPrefix = String.format("%s/%s/%s", module, environment, prefix);
        // Length of "app/prod/" is 9, so "app/prod/db.url" becomes "db.url".
        int length = String.format("%s/%s/", module, environment).length();
        Response<List<GetValue>> getValues = client.getKVValues(keyPrefix);
        // A scan that matches nothing gives a null value, which is turned into an empty map here.
        if (getValues.getValue() == null) {
            return values;
        }
        for (GetValue kv : getValues.getValue()) {
            String key = kv.getKey().substring(length);
            String value = kv.getDecodedValue();
            values.put(key, value);
        }
        return values;
    }

    @Override
    public String get(String environment, String key) {
        String realyKey = String.format("%s/%s/%s", module, environment, key);
        GetValue getValue = client.getKVValue(realyKey).getValue();
        if (getValue == null) {
            return null;
        } else {
            return getValue.getDecodedValue();
        }
    }


}
