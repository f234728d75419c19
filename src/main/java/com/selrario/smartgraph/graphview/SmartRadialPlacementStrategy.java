package com.selrario.smartgraph.graphview;

import com.selrario.smartgraph.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.geometry.Point2D;
import javafx.util.Duration;

/**
 * Places nodes radially around a root node, with each hierarchic level
 * on a further ring, shaped either as an arc or as a full circle.
 * When MAXIMIZE_SPACE is set, the ring radius of a node is computed from
 * the total levels of its branch; otherwise from the total number of levels.
 * When DISPLAY_ORPHAN_NODES is set, the nodes without a (valid) parent are
 * displayed in columns on the left and right sides of the canvas.
 */
public class SmartRadialPlacementStrategy implements SmartPlacementStrategy {
    
    /**
     * Orphan columns on each side in the first row.
     */
    private final static int ORPHAN_NODES_COLUMNS = 3;
    public final static int SHAPE_ARC = 0;
    public final static int SHAPE_CIRCLE = 1;
    
    public final static boolean DEFAULT_MAXIMIZE_SPACE = true;
    public final static boolean DEFAULT_DISPLAY_ORPHAN_NODES = true;
    public final static int DEFAULT_SHAPE = SHAPE_ARC;
     
    /**
     * Margin kept between the outermost ring and the canvas edge.
     */
    private final static int ROOT_NODE_RADIUS = 40;
    
    private boolean isPlacingInProgress = false;
    private boolean maximizeSpace = DEFAULT_MAXIMIZE_SPACE;
    private boolean displayOrphanNodes = DEFAULT_DISPLAY_ORPHAN_NODES;
    /**
     * Timelines of the current placement. The status listeners check them to decide when placing
     * has ended.
     */
    private List<Timeline> timelines = new ArrayList<>();
    private SmartGraphVertex<?> rootNode = null;
    /**
     * levels.get(i) holds the nodes that are i+1 hops from the root; the root itself is in no
     * level.
     */
    private List<List<SmartGraphVertex<?>>> levels = new ArrayList<>();
    private List<SmartGraphVertex<?>> orphanNodes = new ArrayList<>();
    private int displayShape = DEFAULT_SHAPE;
    private Point2D center = null;
    
    @Override
    public <V,E> void place(double width, double height, Graph<V,E> theGraph, Collection<? extends SmartGraphVertex<V>> nodes, boolean animate, boolean autoLayout) {
        // Cancel running animations if they exist and wait for post-cancel actions 
        // like timeline on finish events to occur before re-executing layout
        if (isPlacingInProgress) {
            // Stopping a timeline fires its STOPPED listener, which recomputes isPlacingInProgress
            // from the timelines still running.
            for (Timeline timeline : timelines) {
                if (timeline.getStatus() == Animation.Status.RUNNING)
                    timeline.stop();
            }
            while (isPlacingInProgress);
        }
        timelines.clear();
        isPlacingInProgress = true;

        processNodes(nodes);
        
        if (rootNode == null) {
            // No root node, use circular layout instead
            SmartCircularSortedPlacementStrategy circularStrategy = new SmartCircularSortedPlacementStrategy();
            circularStrategy.place(width, height, theGraph, nodes, animate, autoLayout);
            isPlacingInProgress = false;
            return;
        }
        
        // Get the center coordinates of the canvas
        center = getCenter(width,height);
        
        // Determine the maximum radius available for the levels
        double maxRadius = 0.0;
        if (displayShape == SHAPE_ARC) {
            // The arc is a half circle above a center near the bottom edge, so it needs width of
            // about 2r and height of about r. For 800x300, (800+100)/2=450 > 300, so maxRadius =
            // (300-60)-40 = 200.
            if (((width+100.0)/2.0) > height) { 
                maxRadius = center.getY()-ROOT_NODE_RADIUS;					
            } else {
                maxRadius = center.getX()-ROOT_NODE_RADIUS;
            }
        } else {
            // A full circle is limited by the smaller side. For 800x600, maxRadius = 300-40 = 260.
            if (width > height) {
                maxRadius = center.getY()-ROOT_NODE_RADIUS;
            } else {
                maxRadius = center.getX()-ROOT_NODE_RADIUS;		
            }
        }
        
        // Place root node
        SmartGraphVertexNode<V> vertexNode = (SmartGraphVertexNode)rootNode;
        // With autoLayout, positions are set back to their current values rather than computed.
        if (autoLayout) {
            vertexNode.setPosition(vertexNode.getPosition());
        }
        else if (animate) {
            // Not played here; all timelines are played together at the end of place.
            Timeline rootTimeline = new Timeline();
            rootTimeline.getKeyFrames().add(new KeyFrame(Duration.millis(400),
                new KeyValue(vertexNode.centerXProperty(), center.getX()),
                new KeyValue(vertexNode.centerYProperty(), center.getY())));
            // Both onFinished and the STOPPED listener recompute the flag, so it clears when the
            // last timeline ends, whether it finished or was stopped.
            rootTimeline.setOnFinished(event -> {isPlacingInProgress = anyTimelineInProgress();});
            rootTimeline.statusProperty().addListener((obs, oldValue, newValue) -> {
                if (newValue == Animation.Status.STOPPED)
                    isPlacingInProgress = anyTimelineInProgress();
            });
            timelines.add(rootTimeline);
        }
        else {
            vertexNode.setPosition(center.getX(), center.getY());
        }
        
        // Place each level
        for (int i = 0; i < levels.size(); i++) {
            // Create and run Timeline to position of a node
            for (SmartGraphVertex<?> node : sort(levels.get(i))) {
                vertexNode = (SmartGraphVertexNode)node;
                
                // Get radius & angle from the center
                double nodeRadius = maxRadius * (i+1) / (maximizeSpace ?
                    getTotalLevels(node) :
                    (levels.size() == 0 ? 1 : levels.size())
                );				
                // Subtracting 90 turns the range [0,180] into [-90,90], which runs from left, over
                // the top, to right.
                double angle = getNodeAngle(node, i+1)-90.0;

                // Get node position
                Point2D p = getNodePosition(nodeRadius, angle);

                if (autoLayout) {
                    vertexNode.setPosition(vertexNode.getPosition());
                } else if (animate) {
                    // Set position of the node
                    Timeline nodeTimeline = new Timeline();
                    nodeTimeline.getKeyFrames().add(new KeyFrame(Duration.millis(400), 
                        new KeyValue(vertexNode.centerXProperty(), center.getX()+p.getX()),
                        new KeyValue(vertexNode.centerYProperty(), center.getY()-p.getY()))
                    );
                    nodeTimeline.setOnFinished(event -> {isPlacingInProgress = anyTimelineInProgress();});
                    nodeTimeline.statusProperty().addListener((obs, oldValue, newValue) -> {
                        if (newValue == Animation.Status.STOPPED)
                            isPlacingInProgress = anyTimelineInProgress();
                    });
                    timelines.add(nodeTimeline);
                } else {
                    vertexNode.setPosition(center.getX()+p.getX(), center.getY()-p.getY());
                }
            }
        }
        
        if (displayOrphanNodes) {
            int row = 0;
            int column = 0;
            int maxColumns = ORPHAN_NODES_COLUMNS;
            boolean leftSidePlacing = true;
            
            // The orphan grid starts one root radius from the edges. Columns are 4 radii apart and
            // rows 3 radii apart.
            double startX = rootNode.getRadius();
            double startY = rootNode.getRadius();
            
            for (SmartGraphVertex<?> orphanNode : sort(orphanNodes)) {
                vertexNode = (SmartGraphVertexNode)orphanNode;
                
                // With radius 20, left columns sit at x=40, 120, 200 and right columns at
                // width-20, width-100, width-180.
                double posX = (leftSidePlacing ? 
                    (startX + rootNode.getRadius() + column * (rootNode.getRadius()*4)) :
                    (width - startX - column * (rootNode.getRadius()*4))
                );
                double posY = startY + row * (rootNode.getRadius()*3);
                Point2D p = new Point2D(posX, posY);
                
                // Alternate side placing from left to right
                leftSidePlacing = !leftSidePlacing;

                // After placing the elements on the right move to the left and increase column and row conveniently
                if (leftSidePlacing && (++column) == maxColumns) {
                    column = 0;
                    row++;

                    // Each new row has one column less on each side, down to a single column
                    if (--maxColumns == 0)
                        maxColumns = 1;
                }
                
                if (autoLayout) {
                    vertexNode.setPosition(vertexNode.getPosition());
                } else if (animate) {
                    // Set orphan node position
                    Timeline orphanTimeline = new Timeline();
                    orphanTimeline.getKeyFrames().add(new KeyFrame(Duration.millis(400), 
                        new KeyValue(vertexNode.centerXProperty(), p.getX()),
                        new KeyValue(vertexNode.centerYProperty(), p.getY())));

                    orphanTimeline.setOnFinished(event -> {isPlacingInProgress = anyTimelineInProgress();});
                    orphanTimeline.statusProperty().addListener((obs, oldValue, newValue) -> {
                        if(newValue == Animation.Status.STOPPED)
                            isPlacingInProgress = anyTimelineInProgress();
                    });

                    timelines.add(orphanTimeline);
                } else {
                    vertexNode.setPosition(p.getX(), p.getY());
                }
            }
        }
        
        // Play timelines if animating
        if (!timelines.isEmpty()) {
            for (Timeline t : timelines)
                t.play();
        }
        else
            isPlacingInProgress = false;
    }
    
    /**
     * Sorts the nodes to facilitate the use of them in the radial algorithm
     * 
     * @param nodes the nodes to be sorted.
     * @return a sorted collection of nodes
     */
    protected Collection<SmartGraphVertex<?>> sort(Collection<? extends SmartGraphVertex<?>> nodes) {
        List<SmartGraphVertex<?>> list = new ArrayList<>();
        list.addAll(nodes);
        Collections.sort(list, new Comparator<SmartGraphVertex<?>>() {
            @Override
            public int compare(SmartGraphVertex<?> t, SmartGraphVertex<?> t1) {
                // Case-insensitive order of each element's string. It sets sibling order, and so
                // angles and the root choice. element() must be non-null for every node.
                return t.getUnderlyingVertex().element().toString().compareToIgnoreCase(t1.getUnderlyingVertex().element().toString());
            }
        });
        return list;
    }
    
    @Override
    public boolean isPlacingInProgress() {
        return isPlacingInProgress;
    }
    
    @Override
    public Point2D getCenter() {
      return center;
    }

    @Override
    public Point2D getCenter(double width, double height) {
        // For the arc, the center sits 60 pixels above the bottom edge so the half rings open
        // upward.
        return new Point2D(width/2.0, displayShape == SHAPE_ARC ? height-60.0 : (height/2.0));
    }
    
    public boolean isMaximizeSpace() {
        return maximizeSpace;
    }

    public void setMaximizeSpace(boolean maximizeSpace) {
        this.maximizeSpace = maximizeSpace;
    }

    public boolean isDisplayOrphanNodes() {
        return displayOrphanNodes;
    }

    public void setDisplayOrpahNodes(boolean displayOrphanNodes) {
        this.displayOrphanNodes = displayOrphanNodes;
    }

    public int getDisplayShape() {
        return displayShape;
    }

    /**
     * Expects SHAPE_ARC or SHAPE_CIRCLE; any other value is laid out as a circle.
     */
    public void setDisplayShape(int displayShape) {
        this.displayShape = displayShape;
    }
    
    /**
     * Processes the nodes to verify that the required root 
     * node is present and to build a structure of nodes based
     * on their hierarchy
     * 
     * @param nodes the nodes to be processed.
     */
    private void processNodes(Collection<? extends SmartGraphVertex<?>> nodes) {
        List<SmartGraphVertex<?>> processedNodes = new ArrayList<>();
        levels.clear();
        orphanNodes.clear();
        rootNode = null;
        
        // Find the root node and if one does not exist cannot use this strategy
        for (SmartGraphVertex<?> vertex : sort(nodes)) {
            if (vertex.getParentNode() == null) {
                rootNode = vertex;
                break;
            }
        }
        if (rootNode == null)
            return;
        
        // Cluster nodes into levels 
        processedNodes.add(rootNode);
        // Repeats passes until every node is an orphan or in a level, or a pass adds none. A node
        // whose parent is not in a level yet waits for a later pass.
        int processedBefore = 0;
        while (processedNodes.size() != nodes.size() && processedNodes.size() != processedBefore) {
            processedBefore = processedNodes.size();
            for (SmartGraphVertex<?> vertex : sort(nodes)) {
                // Skip nodes already processed
                if (processedNodes.contains(vertex))
                    continue;
                
                // A parent outside the given nodes also makes the node an orphan.
                if (vertex.getParentNode() == null || !nodes.contains(vertex.getParentNode())) {
                    // Node does not have a (valid) parent, so add as orphan
                    orphanNodes.add(vertex);
                    processedNodes.add(vertex);
                    continue;
                }
                
                // Find hierarchic position for the node
                // assuming parent already was added
                if (findNodeLevel(vertex))
                    processedNodes.add(vertex);
            }
        }
        // Nodes whose parent never reaches a level (under a second root or in a parent cycle)
        // are orphans too.
        for (SmartGraphVertex<?> vertex : sort(nodes)) {
            if (!processedNodes.contains(vertex))
                orphanNodes.add(vertex);
        }
    }
    
    /**
     * Places a node within the levels based on its parent
     * 
     * @param <V> the graph node's values type.
     * @param node the node to be placed.
     * 
     * @return true if node was successfully added to a level
     */
    private <V> boolean findNodeLevel(SmartGraphVertex<V> node) {
        if (node.getParentNode() == null)
            return false;
        
        // Determine the hierarchic level that the node belongs to
        int parentLevel = -1;
        // Children of the root go to level 0; any other node goes one level below its parent.
        if (!node.getParentNode().equals(rootNode)) {
            for (int i = 0; i < levels.size(); i++) {
                if (levels.get(i).contains(node.getParentNode())) {
                    // Save parent's level + 1 to have node's level
                    parentLevel = i + 1;
                    break;
                }
            }
        } else {
            parentLevel = 0;
        }

        // Unable to find its parent, so skip it for later
        if (parentLevel == -1)
            return false;
        
        // Then add node to levels
        if (levels.size() < parentLevel+1)
            levels.add(new ArrayList<>());
        levels.get(parentLevel).add(node);

        return true;
    }
    
    /**
     * Gets the angle at which to place the node based on its parent angle, 
     * the total number of current siblings, and the position of the parent
     * in its siblings
     * 
     * @param node the new node needing angle 
     * @param nodeLevel the hierarchical level of the node.
     * 
     * @return Angle to the given node
     */
    private double getNodeAngle(SmartGraphVertex<?> node, int nodeLevel) {
        // The root level has no angle
        if (nodeLevel == 0)
            return 0;
        
        double sectorAngle = (displayShape == SHAPE_ARC ? 180.0 : 360.0);
        double levelStartingAngle = 0.0;
        double nodeAngle = 0.0;
        
        // Determine the parents' hops and their index values
        // and then save each level's angle-span and starting angle
        SmartGraphVertex<?> parentNode = node;
        
        // Get parent-based information for all levels that will be part of the angle
        Map<Integer,Integer[]> levelsSortingMap = new HashMap<>();
        // Walks up from the node, recording for each level the count of siblings under the same
        // parent and the node's index among them.
        for (int i = nodeLevel; i > 0; i--) {
            List<SmartGraphVertex<?>> levelNodes = getChildNodes(parentNode.getParentNode());
            
            // Get index and save index and number of sibling nodes 
            // of the given level for location info
            int sortingIndex = getNodeSortingIndex(parentNode, levelNodes);
            levelsSortingMap.put(i, new Integer[] { levelNodes.size(), sortingIndex });
            
            parentNode = parentNode.getParentNode();
        }
        
        // Determine angle from center to node using sorting-map info
        // and angle spacing for upper levels in which it is built
        for (int i = 1; i <= nodeLevel; i++) {
            int numNodes = levelsSortingMap.get(i)[0];
            int sortingIndex = levelsSortingMap.get(i)[1];
            sectorAngle = sectorAngle / numNodes;
            levelStartingAngle = sectorAngle / 2.0;
            if (i < nodeLevel) {
                nodeAngle = nodeAngle + sortingIndex * sectorAngle;
            } else {
                nodeAngle = nodeAngle + sortingIndex * sectorAngle + levelStartingAngle;
            }
        }
        return nodeAngle;
    }
    
    /**
     * Gets the child nodes for the given node or null if none
     * 
     * @param node the node to get the list of child nodes.
     * @return the list of nodes for the given parent
     */
    private List<SmartGraphVertex<?>> getChildNodes(SmartGraphVertex<?> node) {
        // The root's children are all of level 0, or null when there are no levels.
        if (rootNode.equals(node))
            return levels.size() > 0 ? levels.get(0) : null;

        int childNodesLevel = -1;
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).contains(node)) {
                childNodesLevel = i+1;
                break;
            }
        }
        // Null when the node is in no level or on the last level.
        if (childNodesLevel == -1 || childNodesLevel >= levels.size())
            return null;
        List<SmartGraphVertex<?>> childNodes = new ArrayList<>();
        for (SmartGraphVertex<?> childNode : levels.get(childNodesLevel)) {
            if (childNode.getParentNode() != null && childNode.getParentNode().equals(node))
                childNodes.add(childNode);
        }

        return childNodes;
    }
    
    /**
     * Gets the index of the current node relative to its siblings
     * 
     * @param node the node to determine the index of.
     * @param levelNodes the list where nodes of the same hierarchical level are found.
     * @return index of the given node relative to its siblings.
     */
    private int getNodeSortingIndex(SmartGraphVertex<?> node, List<SmartGraphVertex<?>> levelNodes) {
        // 0 for the root or when the node is not found among its siblings.
        if (node.equals(rootNode))
            return 0;
        
        // If no sibling nodes were given, look them up from the parent
        if (levelNodes == null || levelNodes.isEmpty()) {
            levelNodes = getChildNodes(node.getParentNode());
        }
        if (levelNodes == null)
            return 0;
        
        for (int i = 0; i < levelNodes.size(); i++) {
            if (levelNodes.get(i).equals(node))
                return i;
        }
        return 0;
    }
    
    /**
     * Gets the (x,y) position for a node based on the radius from the 
     * center and an angle between this and the vertical axis
     * that passes through the center.
     * 
     * @param radiusFromCenter the radius from the center to position the node.
     * @param radiusAngle the angle, in degrees, at which to place the node.
     * @return (x,y) position relative to the center
     */
    private Point2D getNodePosition(double radiusFromCenter, double radiusAngle) {
        // Angle 0 is straight above the center. For r=100, -90 gives (-100, 0).
        double xPos = radiusFromCenter * Math.sin(radiusAngle*Math.PI/180.0);
        double yPos = radiusFromCenter * Math.cos(radiusAngle*Math.PI/180.0);
        return new Point2D(xPos, yPos);
    }
    
    /**
     * Gets the total number of levels based on a node's parent and children
     * 
     * @param node the node to get the total levels.
     * @return the total number of levels used by the given node
     */
    private int getTotalLevels(SmartGraphVertex<?> node) {
        // Depth plus the height of the subtree below. A node at depth 2 whose deepest descendant
        // is one level down gives 3.
        int parentLevels = 0;
        int childLevels = 0;
        
        // Count one level for each parent up to the root node
        SmartGraphVertex<?> parentNode = node.getParentNode();
        while (parentNode != null) {
            parentLevels++;
            parentNode = parentNode.getParentNode();
        }
        
        // Add the levels needed to display the node's descendants
        childLevels = getMaxChildLevels(node);
        
        return parentLevels + childLevels;
    }
    
    /**
     * Gets the maximum number of child levels based on a particular node's children
     * 
     * @param node the node to get the number of child levels for.
     * @return the maximum number of levels below the given node
     */
    private int getMaxChildLevels(SmartGraphVertex<?> node) {
        int maxLevels = 0;
        
        if (node == null)
            return 0;
        List<SmartGraphVertex<?>> childNodes = getChildNodes(node);
        if (childNodes == null || childNodes.isEmpty())
            return 0;
        
        for (SmartGraphVertex<?> childNode : childNodes) {
            int childLevels = getMaxChildLevels(childNode);
            if (childLevels > maxLevels)
                maxLevels = childLevels;
        }
        
        // A leaf gives 0; a node with only leaf children gives 1.
        return maxLevels+1;
    }

    /**
     * Whether any of the timelines used in the current placement process is still running.
     * 
     * @return true if a timeline is running 
     */
    private boolean anyTimelineInProgress() {
        if (timelines == null)
            return false;
        
        for (Timeline timeline : timelines) {
            if (timeline.getStatus() == Animation.Status.RUNNING)
                return true;
        }
        return false;
    }
    
}
