// Stand-in for Create's ValueBoxTransform: where a value box sits on its block.
package com.simibubi.create.foundation.blockEntity.behaviour;

public abstract class ValueBoxTransform {
}
