// Stand-in for the orthographic camera (the stand-in renderer draws every camera in perspective) of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

public class OrthographicCamera extends Camera {}
