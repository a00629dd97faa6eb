/*
 * A callback that receives a ProtocolServiceProviderImpl through visit.
 */
package com.mitebex.apex.model.engines.providers;

/**
 * Visits protocol service providers.
 */
public interface ProviderVisitor {

    void visit(ProtocolServiceProviderImpl provider);
}
