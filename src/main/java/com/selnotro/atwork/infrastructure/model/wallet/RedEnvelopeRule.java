package com.selnotro.atwork.infrastructure.model.wallet;

/**
 * How a red envelope's money is shared: equal parts, or random ones ("lucky"). Travels by its name.
 */
public enum RedEnvelopeRule {
    EQUIVALENT, RANDOM
}
