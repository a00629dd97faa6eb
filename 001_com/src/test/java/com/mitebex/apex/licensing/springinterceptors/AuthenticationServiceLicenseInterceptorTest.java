package com.mitebex.apex.licensing.springinterceptors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.services.view.AuthenticationService;
import com.mitebex.apex.services.view.LicenseService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.support.StaticApplicationContext;

/**
 * The authentication service, advised by its license interceptor, refuses every login while no
 * version license is installed.
 */
public class AuthenticationServiceLicenseInterceptorTest {

    private boolean serviceReached;

    @Test
    public void refusesLoginWithoutVersionLicense() {
        final LicenseComponentRegistry registry = new LicenseComponentRegistry();
        final LicenseService licenseService = (LicenseService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {LicenseService.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getLicenseComponentRegistry") ? registry : null;
                    }
                });
        AuthenticationServiceLicenseInterceptor interceptor = new AuthenticationServiceLicenseInterceptor();
        // the license beans are looked up under names this copy hides; the context hands out the service
        interceptor.setApplicationContext(new StaticApplicationContext() {
            @Override
            public Object getBean(String name) {
                return licenseService;
            }
        });

        AuthenticationService target = (AuthenticationService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AuthenticationService.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        serviceReached = true;
                        return null;
                    }
                });
        ProxyFactory factory = new ProxyFactory(target);
        factory.addAdvice(interceptor);
        AuthenticationService service = (AuthenticationService) factory.getProxy();

        try {
            service.authenticateWebLogin("user", "secret", 1L);
            fail("login passed without a license");
        } catch (AlarmPointLicenseViolatedException e) {
            assertFalse(serviceReached);
        }
    }
}
