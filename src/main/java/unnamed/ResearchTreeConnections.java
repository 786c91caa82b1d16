/*
 * Lays the researches onto a ResearchTreeLayout grid, then turns each link into connector segments
 * collected in link order. The layout must exist first, because building connectors writes curve
 * cells into that same grid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.databaserow.AcResearch;

public final class ResearchTreeConnections {
    final List<ConnectorLine> connectors;
    ResearchTreeLayout layout;

    public ResearchTreeConnections(List<AcResearch> researchList, List<ResearchLink> linkList) {
        this.layout = new ResearchTreeLayout(researchList);
        this.connectors = this.buildConnectors(linkList);
    }

    private List<ConnectorLine> buildConnectors(List<ResearchLink> rLinks) {
        List<ConnectorLine> cList = new ArrayList<ConnectorLine>();
        for (ResearchLink link : rLinks) {
            // A link yields one straight segment, two segments joined through a curve cell, or
            // none.
            final List<ConnectorLine> connectors = this.layout.buildConnectors(link.from, link.to, link.unlocked);
            cList.addAll(connectors);
        }
        return cList;
    }
}
