package brivivex.projection;

import java.awt.geom.Point2D;

/**
 * Holds the spheroid state set by sphdz0 and the shared series and iteration helpers used by
 * concrete projections.
 */
abstract public class AbstractProjection implements Projection {

  protected static double ZERO = 0.0;
  protected static double HALF = 0.5;
  protected static double ONE = 1.0; 
  protected static double TWO = 2.0; 
  protected static double THREE = 3.0; 
  protected static double FOUR = 4.0;
  protected static double FIVE = 5.0;
  protected static double SIX = 6.0;
  protected static double SEVEN = 7.0;
  protected static double EIGHT = 8.0;
  protected static double NINE = 9.0;
  protected static double TEN = 10.0;
  protected static double PI = 3.14159265358979323846;
  protected static double HALFPI = 1.5707963267948966;
  protected static double TWOPI = TWO * PI;
  /**
   * Radians in one arcsecond, the same factor as the arcseconds-to-radians entry of the unit
   * table.
   */
  protected static double SECRAD = 4.848136811095359e-6;
  /**
   * Convergence limit for the iterative latitude solvers.
   */
  protected static double TOL = 1.0e-10;
  /**
   * Below this eccentricity the sphere formula is used in qsfnz0.
   */
  protected static double EPSLN = 1.0e-7;
  /**
   * AZ is the semi-major axis, ESZ the squared eccentricity, EZ its square root, E0Z to E4Z the
   * series constants; all are set by sphdz0.
   */
  protected double  AZ;
  protected double  EZ;
  protected double  ESZ;
  protected double  E0Z;
  protected double  E1Z;
  protected double  E2Z;
  protected double  E3Z;
  protected double  E4Z;
  protected double  AZZ;

  public abstract Point2D.Double projection(double lon, double lat);

  public abstract Point2D.Double inverse(double x, double y);

  /***********************************************************************
   *
   *    double  adjlz0(lon)
   *
   *    adjusts a longitude in radians to lie between -PI and PI
   *
   */

  protected double adjlz0(double lon) {
    // Subtracts or adds 2*PI until the magnitude is within PI, e.g. 4.0 becomes 4.0 - 6.283 =
    // -2.283.
    for ( ; Math.abs(lon) > PI; 
              lon = (lon > 0) ? (lon-TWOPI) : (lon+TWOPI) ) ;
    return(lon) ;
  }

  /**********************************************************************
     double  asinz0(con)
     arcsine with the argument clamped to [-1, 1]
   */

  protected double asinz0(double con) {
    // Clamping absorbs rounding that pushes a sine slightly past +-1, which would make asin return
    // NaN.
    if (Math.abs(con) > ONE) {
      con = (con > 0) ? ONE : -ONE ;
    }
    return(Math.asin(con)) ;
  }

   /***********************************************************************
   *
   *     double  e0fnz0(eccnts)
   *
   *     function to return the constant e0 of the Snyder series
   *      for calculating meridional distance. NB !! the formula to calculate
   *      e0 will NOT work when the eccentricity is zero
   *
   */

  protected double e0fnz0(double eccnts) {
    return(ONE-0.25*eccnts*(ONE+eccnts*0.0625*(THREE+1.25*eccnts))) ;
  }

   /**********************************************************************

     double  e1fnz0(eccnts)

     function to return the constant e1 of the Snyder series
     for calculating meridional distance
   */

  protected double e1fnz0(double eccnts) {
    return(0.375*eccnts*(ONE+0.25*eccnts*(ONE+0.46875*eccnts))) ;
  }

  /**********************************************************************

     double  e2fnz0(eccnts)

     function to return the constant e2 of the Snyder series
     for calculating meridional distance
   */

  protected double e2fnz0(double eccnts) {
    return(0.05859375*eccnts*eccnts*(ONE+0.75*eccnts)) ;
  }

  /**********************************************************************

     double  e3fnz0(eccnts)

     function to return the constant e3 of the Snyder series
     for calculating meridional distance
   */

  protected double e3fnz0(double eccnts) {
    return(eccnts*eccnts*eccnts*35.0/3072.0) ;
  }

  /**********************************************************************

     double  e4fnz0(eccent)
     function to return the constant e4 of the Snyder series
     for calculating the QS function and snyder A and B constants.

   */

  protected double e4fnz0(double eccent) {
    double con,com;
        con=ONE+eccent;
        com=ONE-eccent;
        // Computes sqrt((1+e)^(1+e) * (1-e)^(1-e)) from the eccentricity e.
        return( Math.sqrt(Math.pow(con,con)*Math.pow(com,com)) ) ;
  }

  /**********************************************************************

     double  mlfnz0(e0,e1,e2,e3,phi)
     function to calculate meridional distance from the
     Snyder series constants

   */

  protected double  mlfnz0(double e0, double e1, double e2, double e3, double phi) {
    return(e0*phi - e1*Math.sin(TWO*phi) + e2*Math.sin(FOUR*phi) + -e3*Math.sin(SIX*phi)) ;
  }

  /**********************************************************************
     double msfnz0(eccent,sinphi,cosphi)
     function to calculate constant small m 

   */

  protected double msfnz0(double eccent, double sinphi, double cosphi) {
    double con;
    con = eccent * sinphi;
    return(cosphi/(Math.sqrt(ONE-con*con))) ;
  }

  /**********************************************************************
     double phi1z0(eccent,qs)
     function to calculate latitude for inverse of authalic latitude

   */

  protected double phi1z0(double eccent, double qs) {
    double eccnts,phi,sinpi,cospi,con,com,dphi;
    int i;
        
    phi=Math.asin(HALF*qs);
    // Near the equator, north or south, the first guess is returned without iterating, and so it
    // is on a sphere, where the log term would divide by a zero eccentricity.
    if (Math.abs(phi) < TOL || eccent < EPSLN) return phi;
        eccnts=eccent*eccent;
        // Stops after 15 steps even without convergence and returns the last estimate.
        for(i=1;i<=15;i++){
                sinpi=Math.sin(phi);
                cospi=Math.cos(phi);
                con=eccent*sinpi;
                com=ONE-con*con;
                dphi=HALF*com*com/cospi*(qs/(ONE-eccnts)-sinpi/com+HALF/eccent*Math.log((ONE-con)/(ONE+con)));
                phi=phi+dphi;
                if(Math.abs(dphi)<TOL) return phi;
        }
        return phi; 
  }

  /**********************************************************************
     double phi2z0(eccent,ts)
     function to calculate latitude for inverse of isometric latitude

   */

  protected double phi2z0(double eccent, double ts) {
    double eccnth,phi,con,dphi;
    int i;

        eccnth=HALF*eccent;
        // Spherical starting value; each step corrects it for eccentricity.
        phi=HALFPI-TWO*Math.atan(ts);
        for (i=0;i<15;i++){
                con=eccent*Math.sin(phi);
                dphi=HALFPI-TWO*Math.atan(ts*Math.pow((ONE-con)/(ONE+con),eccnth))-phi;
                phi=phi+dphi;
                if (Math.abs(dphi)<TOL) return phi;
        }
        return phi;
  }

  /**********************************************************************
     double phi3z0(ml,e0,e1,e2,e3)
     function to calculate latitude for inverse of meridional distance
   */

  protected double phi3z0(double ml, double e0, double e1, double e2, double e3) {
    double phi,dphi;
    int i;
    
    // Starts from the meridional distance itself, which is close to phi when e0 is near one.
    phi=ml;
    for (i=0;i<15;i++){
      dphi=(ml + e1*Math.sin(TWO*phi) - e2*Math.sin(FOUR*phi) + e3*Math.sin(SIX*phi))/e0 - phi;
      phi=phi+dphi;
      if(Math.abs(dphi)<TOL) return(phi) ;
    }
    return(phi) ;
  }

  /***********************************************************************
   *
   *    double  phi4z0(eccnts,e0,e1,e2,e3,a,b)
   *
   *    iteratively solves for a latitude phi from the constants a and b,
   *    starting from phi = a
   */

  protected double phi4z0(double eccnts, double e0, double e1, double e2, double e3, 
                              double a, double b) {
    double phi,sinphi,tanphi,c,sin2phi,ml,mlp,con1,con2,con3,dphi;
    int i;
    
    phi=a;
    for (i=0;i<15;i++){
      sinphi=Math.sin(phi);
      tanphi=Math.tan(phi);
      c=tanphi*Math.sqrt(ONE-eccnts*sinphi*sinphi);
      sin2phi=Math.sin(TWO * phi);
      ml=e0*phi-e1*sin2phi+e2*Math.sin(FOUR*phi)-e3*Math.sin(SIX*phi);
      mlp=e0-TWO*e1*Math.cos(TWO*phi)+FOUR*e2*Math.cos(FOUR*phi)-SIX*e3*Math.cos(SIX*phi);
      con1=TWO*ml+c*(ml*ml+b)-TWO*a*(c*ml+ONE);
      con2=eccnts*sin2phi*(ml*ml+b-TWO*a*ml)/(TWO*c);
      // Divides by sin(2*phi), so phi must not be a multiple of PI/2 during the iteration.
      con3=TWO*(a-ml)*(c*mlp-TWO/sin2phi)-TWO*mlp;
      dphi=con1/(con2+con3);
      phi=phi+dphi;
      if (Math.abs(dphi)<TOL) return(phi) ;
    }
    return(phi) ;
  }

  /**********************************************************************
     double qsfnz0(eccent,sinphi,cosphi)
     function to return the QS function
  */

  protected double qsfnz0(double eccent, double sinphi, double cosphi) {
    double con;

    // Sphere case: the log term would divide by a zero eccentricity.
    if (eccent < EPSLN) {
      return(TWO * sinphi);
    }
    
    con = eccent * sinphi;
    return((ONE-eccent*eccent)*(sinphi/(ONE-con*con)-(HALF/eccent)*Math.log((ONE-con)/(ONE+con)))) ;
  }

  /**********************************************************************
     double tsfnz0(eccent,phi,sinphi)
     function to return the t term of a latitude
  */

  protected double tsfnz0(double eccent, double phi, double sinphi) {
    double con,com;

    con = eccent*sinphi;
    com = HALF*eccent;
    con = Math.pow(((ONE-con)/(ONE+con)),com);
    // The tangent grows without bound as phi approaches -PI/2.
    return(Math.tan(HALF*(HALFPI-phi))/con); 
  }

  /**********************************************************************
  double untfz0(int inUnit, int outUnit)
  return the conversion factor between units, or -1 if none

  input and output units are enumerated in the calling method.
  Input and output units:
  0    radians
  1    US survey feet
  2    meters
  3    arcseconds
  4    degrees
  5    international feet
  **********************************************************************/

  protected double untfz0(int inUnit, int outUnit) {
    // Indexed [inUnit][outUnit]; a zero entry means no conversion between those units, e.g.
    // degrees to meters.
    double[][] factors = { 
      {ONE, ZERO, ZERO, 206264.8062470963, 57.29577951308231, ZERO},
      {ZERO, ONE, 0.3048006096012192, ZERO, ZERO, 1.000002000004},
      {ZERO, 3.280833333333333, ONE, ZERO, ZERO, 3.280839895013124},
      {4.84813681109536e-06, ZERO, ZERO, ONE, ONE/3600, ZERO},
      {0.0174532925199433, ZERO, ZERO, 3600.0, ONE, ZERO},
      {ZERO,0.999998,0.3048,ZERO,ZERO,ONE}
    };

    // Unknown codes and unsupported pairs both give -1.
    if (inUnit < 0 || inUnit > 5 || outUnit < 0 || outUnit > 5 || factors[inUnit][outUnit] <= ZERO) {
      return -1;
    }
    return factors[inUnit][outUnit];

  }

  /***********************************************************************
   *
   *  void sphdz0(iproj,isph,parm)
   *    int iproj, isph;
   *    double *parm;
   *
   *    Initialise a spheroid or non standard sphere.
   *
   *  iproj = projection number
   *  isph  = spheroid number
   *  parm  = projection parameter array
   *
   */

  protected void sphdz0(int iproj, int isph, double[] parm) {

    /* major axis */
    double axis[] = {6378206.4,6378249.145,6377397.155,
           6378157.5,6378388.0,6378135.0,
           6377276.3452,6378145.0,6378137.0,
           6377563.396,6377304.063,6377340.189, 
           6378137.0,6378155.0,6378160.0, 
           6378245.0,6378270.0,6378166.0,
           6378150.0,6370997.0};
    /* minor axis */
    double baxis[] = {6356583.8,6356514.86955,6356078.96284,
            6356772.2,6356911.94613,6356750.519915,
            6356075.4133,6356759.769356,6356752.31414,
            6356256.91,6356103.039,6356034.448, 
            6356752.314245,6356773.3205,6356774.719, 
            6356863.0188,6356794.343479,6356784.283666,
            6356768.337303,6370997.0};

    double    a,b;
    double    es = 0.0;
    int       index;

    // A negative code means the axes come from parm: parm[0] is the semi-major axis, parm[1]
    // either the semi-minor axis or, when at most one, the squared eccentricity.
    if (isph < 0) {
      AZZ = ZERO; AZ = ZERO; EZ = ZERO;  ESZ = ZERO;  
      E0Z = ZERO; E1Z = ZERO; E2Z = ZERO;  E3Z = ZERO;  E4Z = ZERO; 
      a = Math.abs(parm[0]);
      b = Math.abs(parm[1]);
      if (a > 0 || b > 0) {
        if (a > 0 && b > 0) {
          // A second value no larger than one is taken as the squared eccentricity rather than as
          // a length.
          if (b <= ONE) {
            es = b;
          } else {
            es = ONE - (b/a)*(b/a);
          }
        }
        if (a > 0 && b <= 0) {
          AZZ = a;
          es = b;
        }
        // With only the second value given, the first table spheroid is used.
        if (a <= 0 && b > 0) {
          a = axis[0];
          b = baxis[0];
          es = ONE - (b/a)*(b/a);
        }
        AZ = a;
        ESZ = es;
        EZ = Math.sqrt(es);
        E0Z = e0fnz0(es); 
        E1Z = e1fnz0(es); 
        E2Z = e2fnz0(es); 
        E3Z = e3fnz0(es); 
        E4Z = e4fnz0(EZ);
        return;
      }
      // With neither value given, the first table spheroid is used.
      isph = 1;
    } else {
      // A nonzero parm[0] keeps the current spheroid unless iproj is 1.
      if (parm[0] != ZERO && iproj != 1) return;
      // Codes are zero-based here; adding one makes the check below accept 0..19.
      isph = Math.abs(isph) + 1;
    }

    if (isph > 20) {
      System.out.println("**ERROR** INVALID SPHEROID CODE");
      return;
    }

    index = isph - 1;
    a = axis[index];
    b = baxis[index];
    es = ONE - (b/a)*(b/a);
    // A sphere keeps its own radius; any ellipsoid gets the fixed 6370997.0 m radius as its
    // sphere.
    AZZ = (es == ZERO) ? a : 6370997.0;  /* intl sphere == normal sphere */
    AZ = a;
    ESZ = es;
    EZ = Math.sqrt(es);
    E0Z = e0fnz0(es); 
    E1Z = e1fnz0(es); 
    E2Z = e2fnz0(es); 
    E3Z = e3fnz0(es); 
    E4Z = e4fnz0(EZ);

  }

}
