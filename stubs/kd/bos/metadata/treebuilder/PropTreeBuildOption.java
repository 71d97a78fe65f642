// Stand-in of the host platform.
package kd.bos.metadata.treebuilder;

import java.util.ArrayList;
import java.util.List;

public class PropTreeBuildOption {
    private final List<Class<?>> matchedClassTypes = new ArrayList<>();
    private boolean includeEntryEntityAsKeyPrefix;
    private boolean includeChildEntity = true;

    public void addMatchedClassTypes(Class<?> type) {
        matchedClassTypes.add(type);
    }

    public boolean isMatched(Object field) {
        return matchedClassTypes.stream().anyMatch(t -> t.isInstance(field));
    }

    // The tree is built from the type handed to the builder, and the stand-in's types hold no
    // base-data fields whose primary keys could be left out, so these two change nothing.
    public void setCurrentEntity(String currentEntity) {
    }

    public void setIncludeBDPropPK(boolean includeBDPropPK) {
    }

    public boolean isIncludeEntryEntityAsKeyPrefix() {
        return includeEntryEntityAsKeyPrefix;
    }

    public void setIncludeEntryEntityAsKeyPrefix(boolean includeEntryEntityAsKeyPrefix) {
        this.includeEntryEntityAsKeyPrefix = includeEntryEntityAsKeyPrefix;
    }

    public boolean isIncludeChildEntity() {
        return includeChildEntity;
    }

    public void setIncludeChildEntity(boolean includeChildEntity) {
        this.includeChildEntity = includeChildEntity;
    }
}
