/*
 * Serves configuration from a ConfigurationSource for one fixed environment, parsing typed reads
 * as JSON with Jackson. invoke builds a dynamic proxy over an interface. Each abstract method call
 * on that proxy becomes a getProperty lookup. The key is the resolved prefix plus the method name,
 * and a DefaultValue annotation supplies the fallback. Each proxy call queries the source again,
 * so values track the source rather than being fixed when the proxy is built.
 */
package la.renzhen.rtpt.config.provider;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;

import la.renzhen.rtpt.config.ConfigurationProvider;
import la.renzhen.rtpt.config.ConfigurationSource;
import la.renzhen.rtpt.config.FluentConfiguration;

import lombok.Data;
import lombok.SneakyThrows;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true, fluent = true)
public class ComposeConfigurationProvider implements ConfigurationProvider {
    ConfigurationSource configurationSource;
    /**
     * Passed to every source call, so one provider only ever sees a single environment.
     */
    String environment;
    /**
     * Used by allConfiguration and as the base of proxy keys; getProperty(key) does not apply it,
     * so callers pass full keys there.
     */
    String prefix;
    ObjectMapper mapper = new ObjectMapper();

    public ComposeConfigurationProvider(ConfigurationSource configurationSource, String environment, String prefix) {
        this.configurationSource = configurationSource;
        this.environment = environment;
        this.prefix = prefix;
    }

    @Override
    public Map<String, String> allConfiguration() {
        return configurationSource.loadAll(environment, prefix);
    }

    @Override
    public String getProperty(String key) {
        return configurationSource.get(environment, key);
    }

    @Override
    @SneakyThrows
    public <T> T getProperty(String key, Type type, String defaultValue) {
        String value = configurationSource.get(environment, key);
        // The default applies only when the source returns null; an empty string from the source
        // is kept and parsed as is.
        if (value == null) {
            value = defaultValue;
        }

        // A null value stays null. String targets skip JSON parsing, so plain text needs no quotes.
        // Other types parse as JSON, e.g. "42" to Integer and "[1,2]" to List.
        if (value == null || type.equals(String.class)) {
            return (T) value;
        }
        // A value that is not valid JSON for the type makes Jackson throw, and SneakyThrows
        // rethrows that checked exception without wrapping it.
        return mapper.readValue(value, mapper.constructType(type));

    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T invoke(Class<T> configurationClass) {
        FluentConfiguration configuration = configurationClass.getAnnotation(FluentConfiguration.class);
        String prefix = this.prefix;
        // Example: provider prefix "app" with @FluentConfiguration("db") gives "app.db"; with a
        // blank provider prefix it is just "db".
        if (configuration != null && !"".equals(configuration.value())) {
            prefix = hasText(prefix) ? prefix + "." + configuration.value() : configuration.value();
        }
        // Proxy.newProxyInstance accepts only interfaces, so a concrete class here fails with
        // IllegalArgumentException.
        return (T) Proxy.newProxyInstance(configurationClass.getClassLoader(), new Class[]{configurationClass},
                new BindInvocationHandler(this, prefix)
        );
    }

    /**
     * False for null, empty and whitespace-only text, so a prefix of "  " adds no segment or dot.
     */
    private static boolean hasText(String text) {
        return !(text == null || "".equals(text.trim()));
    }

    /**
     * Holds the provider and the prefix resolved for one proxied interface; every non-Object,
     * non-default method call on the proxy is turned into a key lookup.
     */
    class BindInvocationHandler implements InvocationHandler {

        private final String prefix;
        private final ConfigurationProvider provider;

        private BindInvocationHandler(ConfigurationProvider provider, String prefix) {
            this.provider = provider;
            this.prefix = prefix;
        }

        private Object invokeDefaultMethod(Object proxy, Method method, Object[] args) throws Throwable {
            final Class<?> declaringClass = method.getDeclaringClass();
            // privateLookupIn gives a Lookup with private access on the interface.
            // unreflectSpecial needs that to run a default body directly, rather than dispatching
            // back into this handler. The lookup class equals the special caller, as unreflectSpecial requires.
            return MethodHandles.privateLookupIn(declaringClass, MethodHandles.lookup())
                    .unreflectSpecial(method, declaringClass)
                    .bindTo(proxy)
                    .invokeWithArguments(args);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals, hashCode and toString are not keys: equals is identity, the others are this handler's.
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
            }
            if (method.isDefault()) {
                return invokeDefaultMethod(proxy, method, args);
            }

            final FluentConfiguration.DefaultValue defaultValue = method.getAnnotation(FluentConfiguration.DefaultValue.class);
            // Example: prefix "app.db" and method url() give key "app.db.url"; with no prefix the
            // key is just "url".
            String key = (hasText(prefix) ? prefix + "." : "") + method.getName();
            String defValue = defaultValue != null ? defaultValue.value() : null;

            // The generic return type is passed, so a method returning List<String> is parsed into
            // a list of strings rather than a raw list.
            return provider.getProperty(key, method.getGenericReturnType(), defValue);
        }
    }

}
