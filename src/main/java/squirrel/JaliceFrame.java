/*
 * Hosts the 3D view in an AWT window: it builds a scene graph with camera, lights and background,
 * creates a renderer by reflection from a RendererInfo, and forwards renderer callbacks to a
 * Squirrel. It calls target.tick on each idle event and target.paintOverlay after each frame. The
 * constructor fixes the order: the scene graph first so the camera exists, then the renderer that
 * needs it, then target.initialize. The frame publishes itself through the static
 * Squirrel.jaliceFrame. Helpers convert points between screen, camera, scene and local frames
 * through cameraVehicle and the render target. Others load meshes and textures from a directory
 * holding vertices.bin, indices.bin and texture.jpg.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.AmbientLight;
import edu.cmu.cs.stage3.alice.scenegraph.Background;
import edu.cmu.cs.stage3.alice.scenegraph.Camera;
import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.DirectionalLight;
import edu.cmu.cs.stage3.alice.scenegraph.IndexedTriangleArray;
import edu.cmu.cs.stage3.alice.scenegraph.OrthographicCamera;
import edu.cmu.cs.stage3.alice.scenegraph.PerspectiveCamera;
import edu.cmu.cs.stage3.alice.scenegraph.ReferenceFrame;
import edu.cmu.cs.stage3.alice.scenegraph.Scene;
import edu.cmu.cs.stage3.alice.scenegraph.TextureMap;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.VertexGeometry;
import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.OnscreenRenderTarget;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.PickInfo;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.RenderTarget;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.Renderer;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.RendererInfo;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.event.OnscreenRenderTargetEvent;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.event.OnscreenRenderTargetListener;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.event.RenderTargetEvent;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.event.RendererEvent;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.event.RendererListener;
import edu.cmu.cs.stage3.math.Matrix33;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class JaliceFrame extends Frame
    implements WindowListener, OnscreenRenderTargetListener, RendererListener, ComponentListener{

    /**
     * Initial frame size in pixels, applied by the constructor.
     */
    final int WIDTH = 640;
    final int HEIGHT = 600;

    public final Color GROUND_COLOR = new Color(0.55, 0.93, 0.55);
    public static final Color BACKGROUND_COLOR = new Color(0.2, 0.2, 0.75);
    /**
     * Channels are written as 0–255 values divided by 255 into the 0–1 range the other colors use.
     */
    public static final Color SUN_COLOR = new Color(1.0*254/255, 1.0*235/255, 1.0*221/255);
    public static final Color AMBIENT_COLOR = new Color(1.0*208/255, 1.0*139/255, 1.0*97/255);
	
    public RendererInfo rendererInfo;
    public OnscreenRenderTarget renderTarget;
    public MouseListener mouseListener;
    public MouseMotionListener mouseMotionListener;
    public Squirrel target;
	
    public Scene scene;
    public Transformable cameraVehicle;
    public Visual groundVisual;
    /**
     * While pickedVisual is set and is not the ground, simulate spins its parent.
     */
    public Color pickedColor=null;
    public Visual pickedVisual=null;
    /**
     * simulate subtracts this from currTime, so currTime must come from the same millisecond
     * clock.
     */
    public double prevTime=System.currentTimeMillis();
    /**
     * Passed as ±scale in the second and fourth setPlane arguments, with the others left as NaN;
     * set_camera_parameters reapplies it after a change.
     */
    public double scale=0.009;

    public Camera camera;
    Renderer renderer;
    public Component awtComponent;

    /**
     * The camera parameter shadows the camera field; the constructor passes the same object.
     */
    public void initRenderer(Camera camera){
        Class cls = rendererInfo.getRendererClass();
        renderer = null;
        try{
            // If instantiation fails, renderer stays null, nothing is added to the frame, and
            // renderTarget stays null, which repaint checks for.
            renderer = (Renderer)cls.newInstance(); 
        }catch (IllegalAccessException iae){
            iae.printStackTrace();
        }catch (InstantiationException ie){
            ie.printStackTrace();
        }
        if(renderer!=null){
            renderTarget = renderer.createOnscreenRenderTarget();
            awtComponent = renderTarget.getAWTComponent();
            this.add("Center",awtComponent);

            this.setMenuBar(new MyMenuBar(target));

            // invalidate and doLayout make the frame lay out the newly added render component.
            this.invalidate();
            this.doLayout();
	    
            renderTarget.addCamera(camera);
            // These registrations route the render target's rendered and updated events, and the
            // renderer's idle events, to this frame.
            renderTarget.addOnscreenRenderTargetListener(this);
            renderTarget.getRenderer().addRendererListener(this);
        }
    }

    public void componentShown(ComponentEvent e){	}

    public Vector3 change_coords(Vector3 v,ReferenceFrame current,ReferenceFrame target){
        // A temporary node under the scene converts v from current into target's coordinates;
        // detaching it afterwards keeps it out of the scene graph.
        Transformable dammy = new Transformable();
        dammy.setParent(scene);
        dammy.setPosition(v,current);
        Vector3 w = dammy.getPosition(target);
        dammy.setParent(null);
        return w;
    }

    public void simulate(double currTime){
        // dt is used directly as the rotation angle, so the spin rate follows the unit of
        // currTime.
        double dt = currTime - prevTime;
        if(dt>0){
            if(pickedVisual!=null && pickedVisual!=groundVisual){
                Transformable trans = (Transformable)pickedVisual.getParent();
                trans.rotate( Vector3.Z_AXIS, dt ,null);
            }
        }
        // Updated even when dt is not positive, so a clock that steps backwards only costs one
        // step.
        prevTime = currTime;
    }
	
    public void componentResized(ComponentEvent e){
        set_camera_parameters();
        Squirrel.trash_bin = null; //force to build new trash_bin.
    }

    public void componentHidden(ComponentEvent e){}

    public void cleared(RenderTargetEvent renderTargetEvent){}
	
    public void windowClosing(WindowEvent windowEvent){
        System.exit( 0 );
    }

    public TextureMap loadTextureMap(String dirname){
        Toolkit toolkit = getToolkit();
        Image image = toolkit.getImage(dirname + "/texture.jpg");

        // Image loading is asynchronous; this spins, yielding the thread, until the width is
        // known.
        while((image.getWidth(this)==-1)&&(image.getWidth(this)==-1))
            Thread.yield();
	
        TextureMap textureMap = new TextureMap();
        textureMap.setImage(image);
        return textureMap;
    }
	
    public void windowOpened(WindowEvent windowEvent){}
    public void windowDeiconified(WindowEvent windowEvent){}

    public void windowActivated(WindowEvent windowEvent){set_camera_parameters();}

    public Camera initSceneGraph(){
        scene = new Scene();

        cameraVehicle = new Transformable();
        cameraVehicle.setParent(scene);
	
	PerspectiveCamera camera = new PerspectiveCamera();
        // The same plane that set_camera_parameters sets, so later resizes and activations keep
        // the view unchanged.
        camera.setPlane(Double.NaN,-scale,Double.NaN,scale);
        camera.setParent(cameraVehicle);

        Background background = new Background();
        background.setColor(BACKGROUND_COLOR);
        scene.setBackground(background);
		
        AmbientLight ambientLight = new AmbientLight();
        ambientLight.setParent(scene);
        ambientLight.setColor(AMBIENT_COLOR);

        Transformable sunVehicle = new Transformable();
        // The sun hangs under cameraVehicle and moves with the camera; its orientation is given
        // relative to the scene before cameraVehicle is moved, so the later pointAt turns the
        // light along with the camera.
        sunVehicle.setParent(cameraVehicle);
        DirectionalLight sunLight = new DirectionalLight();
        sunLight.setColor(SUN_COLOR);
        sunLight.setParent(sunVehicle);
        sunVehicle.setOrientation(new Vector3(-1,-1,1), Vector3.Y_AXIS, scene);
        // Places the camera at (0,1,−10) and aims it at the scene origin with Y up.
        cameraVehicle.setPosition(new Vector3(0,1,-10), null);
        cameraVehicle.pointAt(scene,new Vector3(),  Vector3.Y_AXIS, scene );
        return camera;
    }

    /**
     * Returns null when visual is not among the visuals under (x,y); its local point and face share
     * its index.
     */
    public VisualPickInfo visualPick(Visual visual,int x,int y){
        PickInfo pickInfo = renderTarget.pick( x, y, true, true );
        Visual[] visuals = pickInfo.getVisuals();
        if( visuals != null && visuals.length>0){
            int n=0;
            while(n<visuals.length && visuals[n]!=visual) n++;
            if(n==visuals.length) return null;
            int[] faces = pickInfo.getSubElements();
            Vector3 localPt = new Vector3(pickInfo.getLocalPosition(n));
            return new VisualPickInfo(visual,localPt,faces[n] );
        }
        return null;
    }

    /**
     * Returns a new mesh; a missing or unreadable file is printed, and the mesh comes back without
     * the data that failed to load.
     */
    public IndexedTriangleArray loadIndexedTriangleArray(String dirname){
        IndexedTriangleArray ita = new IndexedTriangleArray();

        try{
            FileInputStream is = new FileInputStream( new File(dirname + "/vertices.bin"));
            ita.setVertices(VertexGeometry.loadVertices(is));
            is.close();
            is = new FileInputStream( new File(dirname + "/indices.bin"));
            ita.setIndices(IndexedTriangleArray.loadIndices(is));
            is.close();
        }catch(FileNotFoundException fnfe){
            fnfe.printStackTrace();
        }catch(IOException ioe){
            ioe.printStackTrace();
        }
        return(ita);
    }

    /**
     * Same loading as loadIndexedTriangleArray, but fills the mesh passed in rather than creating
     * one.
     */
    public void loadITA(IndexedTriangleArray ita, String dirname){
        try{
            InputStream is = new FileInputStream( dirname + "/vertices.bin");
            ita.setVertices(VertexGeometry.loadVertices(is));
            is.close();
            is = new FileInputStream( dirname + "/indices.bin");
            ita.setIndices(IndexedTriangleArray.loadIndices(is));
            is.close();
        }catch(FileNotFoundException fnfe){
            fnfe.printStackTrace();
        }catch(IOException ioe){
            ioe.printStackTrace();
        }
    }	

    public void idle(RendererEvent renderTargetEvent){
        // Each renderer idle event advances target by one tick.
        target.tick();
    }

    public void rendered(RenderTargetEvent renderTargetEvent){
        // Draws target's overlay onto the offscreen graphics of the target that just rendered,
        // then disposes the Graphics it obtained.
        RenderTarget renderTarget = (RenderTarget)renderTargetEvent.getSource();
        Graphics g = renderTarget.getOffscreenGraphics();
        target.paintOverlay(g);
        g.dispose();
    }

    public JaliceFrame(Squirrel target){
        // Defaults to the DirectX 7 renderer.
        this(new edu.cmu.cs.stage3.alice.scenegraph.renderer.directx7renderer.RendererInfo(),target);
    }
    public void windowDeactivated(WindowEvent windowEvent){}
    public void updated(OnscreenRenderTargetEvent renderTargetEvent){}

    public JaliceFrame(RendererInfo rendererInfo,Squirrel target) {
        super("Squirrel: Spatial Keyframing Demonstration Software");

        //---- initialize the parameters and others
        this.rendererInfo = rendererInfo;
        this.target = target;
	// Set before target.initialize runs, so Squirrel code can reach this frame through the static
	// field during initialization.
	Squirrel.jaliceFrame = this;

        //---- add listeners, layout managers.
        this.addWindowListener(this);
        this.addComponentListener(this);
        this.setLayout(new BorderLayout());
        this.setSize(new Dimension(WIDTH,HEIGHT));

        //---- initializing
        this.camera = initSceneGraph();
        initRenderer(camera);
        target.initialize();

        //---- make the frame visible.
        this.show();
    }
	
    public void repaint(){
        // Overrides AWT repaint by marking the render target dirty so the renderer redraws; before
        // a renderer exists it does nothing.
        if(this.renderTarget!=null)
            renderTarget.markDirty();
    }
	
    public Vector3 local_coords_to_screen_coords(Vector3 localPt,ReferenceFrame targetVehicle){
        // Goes through cameraVehicle's frame, relying on the camera sitting at the vehicle's
        // origin, as initSceneGraph attaches it without moving it.
        Vector3 cameraPt = targetVehicle.transformTo(localPt,cameraVehicle);
        return new Vector3( renderTarget.transformFromCameraToViewport(cameraPt,camera));
    }
    public Vector3 scene_coords_to_screen_coords(Vector3 localPt){
        return local_coords_to_screen_coords(localPt,scene);
    }
	
    public Vector3 screen_coords_to_scene_coords(Point p){
        return screen_coords_to_local_coords(p.x,p.y,scene);
    }
	
    public void windowClosed(WindowEvent windowEvent){}
    public Vector3 screen_coords_to_local_coords(Point p, ReferenceFrame reference){
        return screen_coords_to_local_coords(p.x,p.y,reference);
    }

    public void set_camera_parameters(){
        // Called from resize and activation events, which can arrive while camera is still unset.
        if(camera==null)
            return;
        if( camera instanceof OrthographicCamera )
            ((OrthographicCamera)camera).setPlane(Double.NaN, -scale, Double.NaN, scale);
        else
            ((PerspectiveCamera)camera).setPlane(Double.NaN, -scale, Double.NaN, scale);
    }
	
    public Vector3 screen_coords_to_local_coords(double x,double y, ReferenceFrame reference){
        // A null reference means scene coordinates.
        if(reference==null) reference = scene;

        // Points are unprojected at one fixed viewport depth, so each screen point maps onto a
        // single surface in front of the camera, not onto scene geometry.
        final double depth = 0.97;

        Vector3 viewportPt = new Vector3( x, y, depth );
        Vector3 cameraPt = new Vector3( renderTarget.transformFromViewportToCamera( viewportPt, camera ) );
        Vector3 v = cameraVehicle.transformTo(cameraPt,reference);
        return v;
    }
    public Vector3 getCameraPosition(ReferenceFrame reference){
        return cameraVehicle.getPosition(reference);
    }
	
    public void windowIconified(WindowEvent windowEvent){}

    public void componentMoved(ComponentEvent e){}
	
    public Vector3 getCameraDirection( ReferenceFrame reference ){
        Matrix33 axes = cameraVehicle.getAxes( reference );
        // Row 2 of the axes is cameraVehicle's z axis, expressed in the reference frame.
        return axes.getRow(2);
    }
}
