package com.meizu.cloud.pushsdk.logging;

import com.meizu.cloud.pushsdk.logging.executor.ThreadFactoryBuilder;

/** The logging package's name for the executor package's ThreadFactoryBuilder. */
public class NamedThreadFactory extends ThreadFactoryBuilder {
    @Override
    public NamedThreadFactory setNameFormat(String nameFormat) {
        super.setNameFormat(nameFormat);
        return this;
    }
}
